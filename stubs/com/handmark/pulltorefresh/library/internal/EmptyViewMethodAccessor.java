// Stand-in for the pull-to-refresh library's EmptyViewMethodAccessor: a list that hands setEmptyView
// to its wrapper and takes the empty view back through setEmptyViewInternal.
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
