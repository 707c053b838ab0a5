// Stand-in for the pull-to-refresh library's OverscrollHelper: a no-op here.
package com.handmark.pulltorefresh.library;

public class OverscrollHelper {

    /**
     * Over-scroll of a pull-to-refresh list. The pull-to-refresh stand-in takes the pull gesture
     * itself, so an over-scroll needs no handling of its own.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaY, int scrollY, boolean isTouchEvent) {
    }
}
