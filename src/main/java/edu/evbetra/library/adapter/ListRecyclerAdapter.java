/*
 * Base RecyclerView adapter that keeps its own list of items and inflates the subclass's single
 * layout for every row, then wraps it with newViewHolder. replaceItems swaps the whole contents
 * and asks for a full refresh; binding is left to subclasses.
 */
package edu.evbetra.library.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends
		RecyclerView.Adapter<VH> {

	/**
	 * Filled by copying, so later changes to the caller's collection don't show here; getItems
	 * hands out this live list itself.
	 */
	protected List<T> items = new ArrayList<T>();

	public ListRecyclerAdapter(Collection<T> items) {
		if (items != null) {
			this.items.addAll(items);
		}
	}

	/**
	 * A null argument just clears the list, leaving zero items.
	 */
	public void replaceItems(Collection<T> newItems) {
		this.items.clear();
		if (newItems != null) {
			this.items.addAll(newItems);
		}
		this.notifyDataSetChanged();
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// attachToRoot is false because RecyclerView attaches the row itself; the parent only
		// supplies layout params.
		final VH viewHolder = newViewHolder(inflater.inflate(getLayoutId(), parent, false));
		return viewHolder;
	}

	/**
	 * Create a new view holder for an inflated item view.
	 *
	 * @param itemView the view inflated from {@link #getLayoutId()}
	 * @return the view holder
	 */
	protected abstract VH newViewHolder(View itemView);

	@LayoutRes
	protected abstract int getLayoutId();

	@Override
	public int getItemCount() {
		return items.size();
	}
}
