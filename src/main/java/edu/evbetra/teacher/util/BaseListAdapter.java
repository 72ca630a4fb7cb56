/*
 * Keeps its own copy of the items for an Android list view and hands each row to a ViewHolder
 * subclass. getView makes a new holder when no recycled view exists, or reuses the holder stored
 * in the view's tag, then binds the row's item.
 */
package edu.evbetra.teacher.util;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 由ViewList组成的list通用基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private List<T> items = new ArrayList<>();

    public BaseListAdapter(@NonNull Collection<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Null empties the list. Either way observers are notified so the view redraws.
     */
    public void replaceItems(Collection<T> newItems) {
        if (newItems == null) {
            items.clear();
        } else {
            items.clear();
            items.addAll(newItems);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passes the view type, not the position, to createViewHolder.
            viewHolder = createViewHolder(getItemViewType(position));
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.bindData(getItem(position));
        return viewHolder.getItemView();
    }

    protected abstract ViewHolder createViewHolder(int position);
}
