// Stand-in for the pull-to-refresh library's EmptyViewMethodAccessor under its shrunk name: a list
// that hands setEmptyView to its wrapper and takes the empty view back through setEmptyViewInternal.
package c.f.a.g;

import android.view.View;

public interface a_2 {
    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
