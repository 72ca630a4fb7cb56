/*
 * Wraps any adapter given to setAdapter in a HeaderFooterAdapter, along with four rows made here:
 * the leading view, header and footer containers, and a frame holding a LoadMoreFooterView.
 * Loading more is triggered from two places: onScrollStateChanged for the list's own scrolling,
 * and pageScrollListener, registered only while attached, for an outer scrolling page. Both go
 * through loadMore, which fires only while enabled and when a listener is set and the footer is
 * not LOADING. The caller must move the footer off LOADING through getLoadMoreFooterView before
 * another load can start.
 */
package edu.evbetra.library.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * RecyclerView whose adapter is wrapped in a HeaderFooterAdapter, with a load-more footer. When a
 * scroll stops at the bottom of the list, or, for a list that stands in a scrolling page and scrolls
 * with it, when the page is scrolled to its end, and loading more is enabled, the footer shows
 * LOADING and the OnLoadMoreListener is called.
 */
public class IRecyclerView extends RecyclerView {

    private final LeadingView leadingView;
    private final LinearLayout headerContainer;
    private final LinearLayout footerContainer;
    private final FrameLayout loadMoreContainer;
    private final LoadMoreFooterView loadMoreFooterView;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;

    /** Any scroll in the window: the page this list stands in may have reached its end. */
    private final ViewTreeObserver.OnScrollChangedListener pageScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            boolean pageScrolled = false;
            // Walks every ancestor view. Any that can still scroll down means the page is not at
            // its end. pageScrolled notes whether some ancestor has moved from its top, so a page
            // that cannot scroll at all never triggers.
            for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
                if (((View) parent).canScrollVertically(1)) {
                    return;
                }
                pageScrolled |= ((View) parent).canScrollVertically(-1);
            }
            if (pageScrolled) {
                loadMore();
            }
        }
    };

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
        // RecyclerView.LayoutParams let these views be bound as full-width list rows.
        for (View row : new View[]{leadingView, headerContainer, footerContainer, loadMoreContainer}) {
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // RecyclerView keeps the wrapper, so getAdapter returns the HeaderFooterAdapter, not the
        // one passed in.
        super.setAdapter(new HeaderFooterAdapter(adapter, leadingView, headerContainer, footerContainer, loadMoreContainer));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Idle and unable to scroll down means the bottom is reached; a list shorter than its view
        // meets this on every idle.
        if (state == SCROLL_STATE_IDLE && !canScrollVertically(1)) {
            loadMore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(pageScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the view leaves the window, matching the add in onAttachedToWindow.
        getViewTreeObserver().removeOnScrollChangedListener(pageScrollListener);
        super.onDetachedFromWindow();
    }

    private void loadMore() {
        if (loadMoreEnabled && onLoadMoreListener != null
                && loadMoreFooterView.getStatus() != LoadMoreFooterView.Status.LOADING) {
            // The status is set before the callback, so scroll events during it cannot start a
            // second load.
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
        // Does not change the footer's status.
        this.loadMoreEnabled = enabled;
    }
}
