// Stand-in for the pull-to-refresh library's PullToRefreshListView (imported by the app from this
// package): a real ListView under the pull-to-refresh layout.
package com.melnerix.dranorex.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View createRefreshableView(Context context, AttributeSet attrs) {
        // The library's list also gets loading header and footer views; none are added to this
        // list.
        ListView list = new InternalListView(context, attrs);
        list.setId(android.R.id.list);
        return list;
    }

    public class InternalListView extends ListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
