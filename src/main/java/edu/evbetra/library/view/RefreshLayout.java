/*
 * Pull-to-refresh header that shows a single centered LoadingView. Pull progress drives its s1
 * value, refresh start makes it spin, and stop, finish and reset all return it to its reset state.
 */
package edu.evbetra.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import edu.evbetra.library.R;
import edu.evbetra.library.view.recyclerview.RefreshHeader;

/**
 * 带下拉刷新的layout
 */
public class RefreshLayout extends FrameLayout implements RefreshHeader {

    private LoadingView header;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context, attrs, defStyle);
    }

    /**
     * Sizes the spinner as a square, using the refresh_view_height dimension for both width and
     * height. The cast works because addView gives the child FrameLayout params.
     */
    private void initHeader(Context ctx, AttributeSet attrs, int style) {
        header = new LoadingView(ctx);
        addView(header);
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.width = ctx.getResources().getDimensionPixelOffset(R.dimen.refresh_view_height);
        lp.height = ctx.getResources().getDimensionPixelOffset(R.dimen.refresh_view_height);
        header.setLayoutParams(lp);
    }

    @Override
    public void onScrollStart(boolean b, int i, int i2) {

    }

    @Override
    public void onPullProgress(boolean b, boolean b2, int i) {
        // Progress is forwarded only when the first flag is false, as pulled pixels divided by
        // this layout's height. For example, 60 px on a 120 px layout gives 0.5.
        if (!b) {
            header.setS1((float) (1.0 * i / getHeight()));
        }
    }

    @Override
    public void startRefresh() {
        // Spinning continues until one of the reset methods below is called.
        header.startSpinning();
    }

    @Override
    public void stopLoading() {
        header.reset();
    }

    @Override
    public void finishRefresh() {
        header.reset();
    }

    @Override
    public void resetHeader() {
        header.reset();
    }
}
