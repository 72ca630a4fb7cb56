/*
 * Grid span lookup installed by HeaderFooterAdapter: the four extra views take the full span
 * count, and wrapped items take the span from the lookup the grid had before, asked at position
 * minus 2, or 1 when there was no earlier lookup.
 */
package edu.evbetra.library.view.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

class HeaderFooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final HeaderFooterAdapter owner;
    final RecyclerView recyclerView;
    final GridLayoutManager gridLayoutManager;
    final GridLayoutManager.SpanSizeLookup originalSpanLookup;

    HeaderFooterSpanSizeLookup(HeaderFooterAdapter owner, RecyclerView recyclerView, GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup originalSpanLookup) {
        this.owner = owner;
        this.recyclerView = recyclerView;
        this.gridLayoutManager = gridLayoutManager;
        this.originalSpanLookup = originalSpanLookup;
    }

    @Override
    public int getSpanSize(int position) {
        // The adapter is read from the RecyclerView on each call and cast, so the RecyclerView
        // must hold a HeaderFooterAdapter whenever layout runs, or the cast throws
        // ClassCastException.
        HeaderFooterAdapter headerFooterAdapter = (HeaderFooterAdapter) recyclerView.getAdapter();
        // Example with span count 3: position 0 returns 3, and position 4 asks the earlier lookup
        // for position 2.
        return owner.isSpecialViewType(headerFooterAdapter.getItemViewType(position)) ? gridLayoutManager.getSpanCount()
                : originalSpanLookup != null ? originalSpanLookup.getSpanSize(position - 2) : 1;
    }
}
