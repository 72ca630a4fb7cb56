package edu.evbetra.library.view.recyclerview;

/**
 * The view shown above a list while it is pulled down and refreshed.
 */
public interface RefreshHeader {

    void onScrollStart(boolean automatic, int headerHeight, int finalHeight);

    void onPullProgress(boolean automatic, boolean complete, int moved);

    void startRefresh();

    void stopLoading();

    void finishRefresh();

    void resetHeader();
}
