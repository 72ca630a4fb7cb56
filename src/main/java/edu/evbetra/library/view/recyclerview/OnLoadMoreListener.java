/*
 * Called by IRecyclerView each time it reaches the end and has just set its footer to LOADING.
 */
package edu.evbetra.library.view.recyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
