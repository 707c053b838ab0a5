package app.dranorex.sync;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.util.ArrayList;
import java.util.List;

// @formatter:off

public class SwipeDismissTouchListener implements View.OnTouchListener
{
	public View downView; // The View currently being swiped.
	public float downX; // Coordinate where the swipe started.
	public boolean swiping; // Whether the user is actively swiping.
	/**
	 * Set by ScrollStateListener; while true, DOWN and MOVE start no swipe.
	 */
	public boolean scrolling;

	public VelocityTracker velocityTracker;
	public int downPosition; // Position of the View in the list.
	public int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

	public int touchSlop;
	public int minFlingVelocity;
	public int maxFlingVelocity;
	public long animationDuration;

	public ListView listView;

	public DismissCallbacks callbacks;

	/**
	 * Receives the list items dismissed by swiping.
	 */
	public interface DismissCallbacks
	{
	}

	/**
	 * Constructs a new swipe-to-dismiss touch listener for the given list view.
	 *
	 * @param listView  The list view whose items should be dismissable.
	 * @param callbacks The callback to trigger when the user has indicated
	 *                  that she would like to dismiss one or more list items.
	 */
	public SwipeDismissTouchListener(ListView listView, DismissCallbacks callbacks)
	{
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		animationDuration = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.listView = listView;
		this.callbacks = callbacks;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Read lazily because the list may have no width yet at construction. Below 2 means not
		// yet measured.
		if (viewWidth < 2)
		{
			viewWidth = listView.getWidth();
		}

		int action = event.getActionMasked();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				if (scrolling)
				{
					return false;
				}

				// Find the child view that was touched (perform a hit test)
				Rect rect = new Rect();
				// Raw screen coordinates are shifted by the list's screen position, because child
				// hit rects are relative to the list.
				int childCount = listView.getChildCount();
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				int[] listLocation = new int[2];
				listView.getLocationOnScreen(listLocation);
				x -= listLocation[0];
				y -= listLocation[1];

				for (int i = 0; i < childCount; i++)
				{
					View child = listView.getChildAt(i);
					child.getHitRect(rect);

					if (rect.contains(x, y))
					{
						downView = child;
						break;
					}
				}

				// A touch on no row creates no tracker, so the following MOVE and UP are ignored.
				if (downView != null)
				{
					downX = event.getRawX();
					downPosition = listView.getPositionForView(downView);

					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
				}
				
				// The event is still passed to the view and consumed, so ordinary press handling
				// keeps working.
				v.onTouchEvent(event);
				return true;
			
			}

			// A cancelled gesture dismisses nothing: the row slides back and the per-gesture state
			// is reset, as after an UP.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			{
				if (velocityTracker == null)
				{
					break;
				}

				float deltaX = event.getRawX() - downX;
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				float velocityX = Math.abs(velocityTracker.getXVelocity());
				float velocityY = Math.abs(velocityTracker.getYVelocity());
				boolean dismiss = false;
				boolean dismissRight = false;
				// Dragging past half the width dismisses, using integer halving. With width 1080,
				// more than 540 px is needed.
				if (action == MotionEvent.ACTION_UP && Math.abs(deltaX) > viewWidth / 2)
				{
					dismiss = true;
					dismissRight = deltaX > 0;
				}

				else if (
					action == MotionEvent.ACTION_UP
					&& minFlingVelocity <= velocityX && velocityX <= maxFlingVelocity
					&&  velocityY < velocityX
				)
				{
					// A fling counts only inside the platform fling speed limits and when it is
					// faster sideways than vertically. Its direction follows the velocity sign,
					// not the drag.
					dismiss = true;
					dismissRight = velocityTracker.getXVelocity() > 0;
				}

				if (dismiss)
				{
					// dismiss
					final View dismissedView = downView; // downView gets null'd before animation ends
					final int dismissedPosition = downPosition;

					// Counts slide-outs in flight. The collapse listener processes dismisses only
					// when this drops back to 0.
					++pendingAnimations;

					ViewPropertyAnimator.animate(downView).
					translationX(dismissRight ? viewWidth : -viewWidth).
					alpha(0f).
					setDuration(animationDuration).
					setListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationEnd(Animator animation)
						{
							performDismiss(dismissedView, dismissedPosition);
						}
					});
				}
				else
				{
					// cancel
					
					ViewPropertyAnimator.animate(downView).
					translationX(0f).
					alpha(1f).
					setDuration(animationDuration).
					setListener(null);
				}
				// Per-gesture state is reset so the next DOWN starts fresh. The view and position
				// were already captured for the animation callback.
				velocityTracker.recycle();
				velocityTracker = null;
				downX = 0;
				downView = null;
				downPosition = ListView.INVALID_POSITION;
				swiping = false;
				break;
			}

			case MotionEvent.ACTION_MOVE:
			{
				if (velocityTracker == null || scrolling)
				{
					break;
				}

				velocityTracker.addMovement(event);
				float deltaX = event.getRawX() - downX;
				float absDeltaX = Math.abs(deltaX);

				// Past touch slop the gesture becomes a swipe until UP. Parents may no longer
				// intercept, and the list gets a cancel so it drops its own press and click
				// handling.
				if (absDeltaX > touchSlop)
				{
					swiping = true;
					listView.requestDisallowInterceptTouchEvent(true);
					// Create a synthetic cancel event for the ListView
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					listView.onTouchEvent(cancelEvent); // inject!
					cancelEvent.recycle();
				}

				if (swiping)
				{
					ViewHelper.setTranslationX(downView, deltaX);

					// Fade the view out as it moves away, through the proxy where one is required
					// Fades linearly to 0 at half the width, clamped to [0, 1]. With width 1000, a
					// 250 px drag gives 0.5.
					float alpha = Math.max(0, Math.min(1, 1 - 2 * absDeltaX / viewWidth));
					if (AnimatorProxy.NEEDS_PROXY)
					{
						AnimatorProxy.wrap(downView).setAlpha(alpha);
					}
					else
					{
						downView.setAlpha(alpha);
					}
					
					// The event is consumed only while swiping.
					return true;
				}
				break;
			}
		}
		return false;
	}

	/**
	 * A row waiting for removal. The natural order is descending position, so higher rows are
	 * handled before lower ones.
	 */
	public class PendingDismissData implements Comparable<PendingDismissData>
	{
		public int position;
		public View view;

		public PendingDismissData(int position, View view)
		{
			this.position = position;
			this.view = view;
		}

		@Override
		public int compareTo(PendingDismissData other)
		{
			// Sort by descending position
			return other.position - position;
		}
	}

	private void performDismiss(final View dismissView, final int dismissPosition)
	{
		// Animate the dismissed list item's height down and process the dismissal once
		// all pending dismiss animations have completed.

		final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
		final int originalHeight = dismissView.getHeight();
		// Collapses from the measured height to 1 px. The height is restored after removal.
		ValueAnimator heightAnimator = new ValueAnimator();
		heightAnimator.setIntValues(originalHeight, 1);

		heightAnimator.setDuration(animationDuration);
		heightAnimator.addListener(new DismissAnimatorListener(this, originalHeight));

		heightAnimator.addUpdateListener(new HeightUpdater(this, lp, dismissView));

		// Recorded before the animation starts, so the finishing listener always finds it.
		pendingDismisses.add(new PendingDismissData(dismissPosition, dismissView));

		heightAnimator.start();
	}
	
	public int pendingAnimations = 0;
	public List<PendingDismissData> pendingDismisses = new ArrayList<PendingDismissData>();
}
