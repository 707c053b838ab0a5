/*
 * Adapts the pull-to-refresh base view to a pinned expandable list. createRefreshableView supplies
 * an OverScrollListView, whose overScrollBy passes each overscroll to OverscrollHelper so the pull
 * gesture can react at the list edges. RefreshablePinnedListView sends setEmptyView to the outer
 * wrapper, while setEmptyViewInternal keeps the list's own empty-view handling reachable. The
 * outer getContextMenuInfo casts to that class to reach the list's menu info.
 */
package com.melnerix.dranorex.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.melnerix.happyfoxview.widget.PinnedExpandableListView;

/**
 * Implementation of {@link PullToRefreshAdapterViewBase} which wraps a {@link PinnedExpandableListView}.
 */
public class PullToRefreshPinnedExpandableListView extends PullToRefreshAdapterViewBase<PinnedExpandableListView> {

    /**
     * Construct a PullToRefreshPinnedExpandableListView
     *
     * @param context Context to use
     * @param attrs   AttributeSet to use
     */
    public PullToRefreshPinnedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // This cast relies on createRefreshableView creating an OverScrollListView, which is a
        // RefreshablePinnedListView.
        return ((RefreshablePinnedListView) getRefreshableView()).getContextMenuInfo();
    }

    @Override
    public View createRefreshableView(Context context, AttributeSet attrs) {
        // OverScrollListView is an inner class, so this instance is bound to this wrapper, which
        // its overScrollBy and setEmptyView refer back to.
        final ExpandableListView listView = new OverScrollListView(context, attrs);
        // android.R.id.list is the standard id for a list, so code that looks the list up by that
        // id finds this one.
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * Simple Listview which implements {@link EmptyViewMethodAccessor} so that an EmptyView
     * set on it is handled by the wrapping pull-to-refresh view.
     */
    public class RefreshablePinnedListView extends PinnedExpandableListView implements EmptyViewMethodAccessor {

        public RefreshablePinnedListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Hands the empty view to the wrapper instead of attaching it to this list.
            PullToRefreshPinnedExpandableListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            // View declares getContextMenuInfo as protected; this public override is what lets the
            // wrapper call it.
            return super.getContextMenuInfo();
        }
    }

    /**
     * overScrollBy appeared in API 9, and the annotation tells lint that this class targets that
     * level.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public final class OverScrollListView extends RefreshablePinnedListView {

        public OverScrollListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                    int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                    boolean isTouchEvent) {

            // The list's own scroll handling runs first and its result is returned unchanged. Only
            // the vertical delta and position reach the helper.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Let special OverScroll Handler handle this event
            OverscrollHelper.overScrollBy(PullToRefreshPinnedExpandableListView.this, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }
}
