package edu.evbetra.library.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * RecyclerView whose adapter is wrapped in a HeaderFooterAdapter, with a load-more footer. When a
 * scroll stops at the bottom of the list and loading more is enabled, the footer shows LOADING and
 * the OnLoadMoreListener is called.
 */
public class IRecyclerView extends RecyclerView {

    private final LeadingView leadingView;
    private final LinearLayout headerContainer;
    private final LinearLayout footerContainer;
    private final FrameLayout loadMoreContainer;
    private final LoadMoreFooterView loadMoreFooterView;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leadingView = new LeadingView(context);
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        footerContainer = new LinearLayout(context);
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        loadMoreContainer = new FrameLayout(context);
        loadMoreFooterView = new LoadMoreFooterView(context);
        loadMoreContainer.addView(loadMoreFooterView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (View row : new View[]{leadingView, headerContainer, footerContainer, loadMoreContainer}) {
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new HeaderFooterAdapter(adapter, leadingView, headerContainer, footerContainer, loadMoreContainer));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadMoreEnabled && onLoadMoreListener != null
                && loadMoreFooterView.getStatus() != LoadMoreFooterView.Status.LOADING
                && !canScrollVertically(1)) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            onLoadMoreListener.onLoadMore();
        }
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }
}
