/*
 * Scroll listener that tells a SwipeDismissTouchListener when the user is dragging the list. While
 * that flag is set, the swipe listener ignores down and move events.
 */
package app.dranorex.sync;

import android.widget.AbsListView;

public class ScrollStateListener implements AbsListView.OnScrollListener
{
	public final SwipeDismissTouchListener swipeListener;

	public ScrollStateListener(SwipeDismissTouchListener swipeListener)
	{
		this.swipeListener = swipeListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// True only during a touch scroll; a fling or idle state clears it.
		swipeListener.scrolling = (scrollState == SCROLL_STATE_TOUCH_SCROLL);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
	}
}
