/*
 * Wraps another RecyclerView adapter and places four fixed views around its items: the leading and
 * top views come before them, and the bottom and end views come after. With n wrapped items,
 * positions 0 and 1 are the leading and top views, positions 2 to n+1 map to wrapped position
 * minus 2, and n+2 and n+3 are the bottom and end views. Change notices from the wrapped adapter
 * reach this adapter through a HeaderFooterDataObserver registered in the constructor, which
 * shifts positions by 2. In grids a span lookup gives the four views the full row, and in
 * staggered grids full span is set when each view attaches.
 */
package edu.evbetra.library.view.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * RecyclerView的Adapter封装类
 *
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter wrappedAdapter;

    private final LeadingView leadingItem;
    private final LinearLayout topView;
    private final LinearLayout bottomView;
    private final FrameLayout endView;

    /**
     * Created in the field initializer, which runs before the constructor body, so it already
     * exists when the constructor registers it on the wrapped adapter.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new HeaderFooterDataObserver(this);

    /**
     * 构造
     */
    public HeaderFooterAdapter(RecyclerView.Adapter adapter, LeadingView leading, LinearLayout top, LinearLayout bottom, FrameLayout end) {
        this.wrappedAdapter = adapter;
        this.leadingItem = leading;
        this.topView = top;
        this.bottomView = bottom;
        this.endView = end;
        adapter.registerAdapterDataObserver(dataObserver);
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) lm);
            GridLayoutManager.SpanSizeLookup originalSpanLookup = gridManager.getSpanSizeLookup();
            // The existing lookup is kept so that wrapped items still get their own span sizes,
            // asked with their shifted position; the four extra views get the full span count.
            gridManager.setSpanSizeLookup(new HeaderFooterSpanSizeLookup(this, recyclerView, gridManager, originalSpanLookup));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Staggered grids have no span lookup, so each extra view is marked full span through its
        // layout params when it is attached.
        if (isSpecialViewType(holder.getItemViewType())) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {

                StaggeredGridLayoutManager.LayoutParams staggeredLp = (StaggeredGridLayoutManager.LayoutParams) lp;
                staggeredLp.setFullSpan(true);
                return;
            }
        }
    }

    /**
     * The four reserved view types sit at both ends of the int range. A wrapped adapter returning
     * one of these values would have its items built as the extra holders and stretched to full
     * span.
     */
    final boolean isSpecialViewType(int viewType) {
        return (viewType == Integer.MIN_VALUE) || (viewType == (Integer.MIN_VALUE + 1))
                || (viewType == (Integer.MAX_VALUE - 1)) || (viewType == Integer.MAX_VALUE);
    }

    @Override
    public int getItemCount() {
        // The four extra positions are always counted, so an empty wrapped adapter still gives 4
        // items, at positions 0 to 3.
        return wrappedAdapter.getItemCount() + 4;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return Integer.MIN_VALUE;
        }
        if (position == 1) {
            return Integer.MIN_VALUE + 1;
        }
        // Example with 3 wrapped items: positions 2, 3 and 4 map to wrapped 0, 1 and 2, position 5
        // is the bottom view and position 6 is the end view.
        if (1 < position && position < wrappedAdapter.getItemCount() + 2) {
            return wrappedAdapter.getItemViewType(position - 2);
        }
        if (position == wrappedAdapter.getItemCount() + 2) {
            return Integer.MAX_VALUE - 1;
        }
        if (position == wrappedAdapter.getItemCount() + 3) {
            return Integer.MAX_VALUE;
        }
        // Reached for any position below 0 or above n+3.
        throw new IllegalArgumentException("Wrong type! Position = " + position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Each extra type wraps the same view instance passed to the constructor; any other type
        // is created by the wrapped adapter.
        return viewType == Integer.MIN_VALUE ? new LeadingHolder(leadingItem)
                : viewType == (Integer.MIN_VALUE + 1) ? new HeaderHolder(topView)
                : viewType == (Integer.MAX_VALUE - 1) ? new TrailingHolder(bottomView)
                : viewType == (Integer.MAX_VALUE) ? new FooterHolder(endView)
                : wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only wrapped positions are bound, shifted back by 2; the four extra views are filled by
        // whoever supplied them.
        if (1 < position && position < wrappedAdapter.getItemCount() + 2)
            wrappedAdapter.onBindViewHolder(holder, position - 2);
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    static class TrailingHolder extends RecyclerView.ViewHolder {
        public TrailingHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class LeadingHolder extends RecyclerView.ViewHolder {
        public LeadingHolder(View itemView) {
            super(itemView);
        }
    }

}
