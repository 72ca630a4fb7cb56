/*
 * Wraps any adapter set on it in a HeaderAdapter, which reserves the leading headerCells()
 * positions for headers. Each header sits in a HeaderRow measured at the grid's full inner width,
 * placed in the first column of its row. The other columns of that row get invisible HeaderFiller
 * views of the same height. The position arithmetic depends on columns(), so the column count
 * should be set through setNumColumns for the offsets to be right before the first layout.
 */
package edu.evbetra.teacher.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above its items. Each header takes a whole row, so it counts as
 * numColumns adapter positions: with 2 headers and 2 columns the first item is at position 4.
 */
public class HeaderGridView extends GridView {

    private final List<HeaderRow> headerRows = new ArrayList<>();
    /**
     * The requested column count; GridView's own count is known only after a layout. Not
     * initialised here, as GridView's constructor already sets it.
     */
    private int requestedColumns;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * If an adapter is already set, the wrapper is refreshed so its count includes the new header;
     * otherwise the next setAdapter picks the header up.
     */
    public void addHeaderView(View view) {
        HeaderRow row = new HeaderRow(getContext());
        row.addView(view);
        headerRows.add(row);
        if (getAdapter() instanceof HeaderAdapter) {
            ((HeaderAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old wrapper stops observing its adapter, so it no longer forwards that adapter's
        // changes.
        if (getAdapter() instanceof HeaderAdapter) {
            ((HeaderAdapter) getAdapter()).release();
        }
        // A null adapter is still wrapped, so the headers show on their own.
        super.setAdapter(new HeaderAdapter(adapter));
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        requestedColumns = numColumns;
    }

    /**
     * setNumColumns(3) gives 3; a count of 0 or less falls back to GridView's own count, at least
     * 1.
     */
    private int columns() {
        return requestedColumns > 0 ? requestedColumns : Math.max(1, getNumColumns());
    }

    private int headerCells() {
        return headerRows.size() * columns();
    }

    /**
     * Measured across the whole width of the grid instead of one column.
     */
    private class HeaderRow extends FrameLayout {

        HeaderRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid offers one column's width; the row uses the grid's measured width less its
            // padding instead.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Fills the other columns of a header's row, as high as the header.
     */
    private static class HeaderFiller extends View {
        private final View row;

        HeaderFiller(Context context, View row) {
            super(context);
            this.row = row;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is taken from the header row's last measurement, so all cells of a header
            // row share one height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        /**
         * Passes changes of the wrapped adapter on to the grid.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        private void release() {
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public int getCount() {
            // With 2 headers, 3 columns and 5 items the count is 2 × 3 + 5 = 11.
            return headerCells() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Header positions have no item; they give null here and id -1 below.
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled, as isEnabled below shows, so not every item is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Header cells use ITEM_VIEW_TYPE_IGNORE, so only the wrapped adapter's types are
            // counted.
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE keeps header views out of recycling, so they are never passed to the wrapped
            // adapter as convertView.
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE
                    : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                int columns = columns();
                HeaderRow row = headerRows.get(position / columns);
                // With 3 columns, position 4 is row 1, column 1, so it gets a new filler; position
                // 3 returns that row's HeaderRow itself.
                return position % columns == 0 ? row : new HeaderFiller(getContext(), row);
            }
            // Subtracting the header cells turns the grid position back into the wrapped adapter's
            // position.
            return adapter.getView(position - headerCells(), convertView, parent);
        }
    }
}
