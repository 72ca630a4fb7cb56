/*
 * Adapts HeaderGridView to the pull-to-refresh library: the library base class wraps whatever
 * createRefreshableView returns and pulls it vertically. The inner grid is a GridViewApi9 from API
 * 9 on and a FallbackGridView below that. Both send setEmptyView calls to the wrapper, and the API
 * 9 variant also reports overscroll to OverscrollHelper, so pulling past a grid edge can move the
 * refresh header.
 */
package edu.evbetra.teacher.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import edu.evbetra.teacher.R;

public class PullHeaderGridView extends com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<HeaderGridView> {

    public PullHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullHeaderGridView(Context context, com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode,
                              com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    public PullHeaderGridView(Context context, com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public PullHeaderGridView(Context context) {
        super(context);
    }

    @Override
    public final com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation.VERTICAL;
    }

    protected final HeaderGridView createInnerView(Context context, AttributeSet attrs) {
        HeaderGridView gv;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            gv = new GridViewApi9(context, attrs);
        } else {
            gv = new FallbackGridView(context, attrs);
        }
        // Gives the inner grid the fixed resource id R.id.gridview, the same on every instance, so
        // code can look it up by that id.
        gv.setId(R.id.gridview);
        return gv;
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderGridView view = createInnerView(context, attrs);
        return view;
    }

    @TargetApi(9)
    final class GridViewApi9 extends FallbackGridView {

        public GridViewApi9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // Super runs first so the grid keeps its own overscroll result, which is returned
            // unchanged; the helper then gets the same deltas with the wrapper as its target.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            com.handmark.pulltorefresh.library.OverscrollHelper.overScrollBy(PullHeaderGridView.this, deltaX, scrollX, deltaY, scrollY,
                    isTouchEvent);
            return returnValue;
        }
    }

    class FallbackGridView extends HeaderGridView implements com.handmark.pulltorefresh.library.EmptyViewMethodAccessor {

        public FallbackGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Public calls are redirected to the wrapper, while setEmptyViewInternal below reaches
         * HeaderGridView's own setEmptyView, so the two paths don't loop into each other.
         */
        @Override
        public void setEmptyView(View v) {
            PullHeaderGridView.this.setEmptyView(v);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
