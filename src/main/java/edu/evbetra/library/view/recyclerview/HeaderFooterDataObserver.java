/*
 * Forwards the wrapped adapter's change notices to the HeaderFooterAdapter, adding 2 to each start
 * position to step over the two views placed before the wrapped items.
 */
package edu.evbetra.library.view.recyclerview;

import android.support.v7.widget.RecyclerView;

class HeaderFooterDataObserver extends RecyclerView.AdapterDataObserver {
    final HeaderFooterAdapter owner;

    HeaderFooterDataObserver(HeaderFooterAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // Example: a wrapped change starting at 0 for 3 items becomes a change at positions 2 to 4
        // of the outer adapter.
        owner.notifyItemRangeChanged(positionStart + 2, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        owner.notifyItemRangeChanged(positionStart + 2, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        owner.notifyItemRangeInserted(positionStart + 2, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        owner.notifyItemRangeRemoved(positionStart + 2, itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // Moves are not forwarded as shifted moves; the whole list is reported as changed.
        owner.notifyDataSetChanged();
    }
}
