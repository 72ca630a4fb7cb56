// Stand-in for the PullToRefresh library, which no registry serves: written from the app's callers.
package com.handmark.pulltorefresh.library;

/** Receives a refreshable view's overscroll. */
public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * Pulls are detected by the wrapper's own touch handling, so an overscroll of the inner view
     * needs no further work here.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    boolean isTouchEvent) {
    }
}
