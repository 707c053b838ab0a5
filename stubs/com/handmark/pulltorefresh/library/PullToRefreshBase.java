// Stand-in for the pull-to-refresh library's base view (PullToRefreshBase): a real SwipeRefreshLayout
// around the refreshable view that the subclass makes (createRefreshableView), with its refresh
// listener, its refresh state and a last-updated label shown while refreshing.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Unlike the library's base view, this has no pull modes, loading header layouts or
 * scroll-to-header animations.
 */
public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public final TextView label;
    public final FrameLayout wrapper;
    public final T refreshableView;
    public OnRefreshListener<T> listener;

    @SuppressWarnings("unchecked")
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        label = new TextView(context);
        label.setVisibility(GONE);
        column.addView(label, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        wrapper = new FrameLayout(context);
        refreshableView = (T) createRefreshableView(context, attrs);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        column.addView(wrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.setOnRefreshListener(() -> {
            showLabel(true);
            if (listener != null) listener.onRefresh(this);
        });
    }

    /** Makes the view that is pulled to refresh. */
    public abstract View createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** Shows the refreshing state, scrolled to or not; the listener is called only by a pull. */
    @Override
    public void setRefreshing(boolean doScroll) {
        // doScroll is ignored, so the spinner shows the same either way; the library scrolls its
        // header into view only when doScroll is true.
        super.setRefreshing(true);
        showLabel(true);
    }

    public void onRefreshComplete() {
        super.setRefreshing(false);
        showLabel(false);
    }

    public void setLastUpdatedLabel(CharSequence text) {
        label.setText(text);
        showLabel(isRefreshing());
    }

    public void showLabel(boolean refreshing) {
        label.setVisibility(refreshing && label.getText().length() > 0 ? VISIBLE : GONE);
    }

    /** A pull starts a refresh only when the refreshable view is scrolled to its top. */
    @Override
    public boolean canChildScrollUp() {
        return refreshableView.getVisibility() == VISIBLE && refreshableView.canScrollVertically(-1);
    }
}
