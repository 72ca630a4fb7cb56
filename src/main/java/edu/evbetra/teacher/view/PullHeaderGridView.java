package edu.evbetra.teacher.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import edu.evbetra.teacher.R;

/**
 * Pull-to-refresh wrapper whose refreshable view is a HeaderGridView; pulling is always vertical.
 */
public class PullHeaderGridView extends com.handmark.pulltorefresh.library.e_2 {

    public PullHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullHeaderGridView(Context context, com.handmark.pulltorefresh.library.g.b_2 mode,
                              com.handmark.pulltorefresh.library.g.a_2 style) {
        super(context, mode, style);
    }

    public PullHeaderGridView(Context context, com.handmark.pulltorefresh.library.g.b_2 mode) {
        super(context, mode);
    }

    public PullHeaderGridView(Context context) {
        super(context);
    }

    @Override
    public final com.handmark.pulltorefresh.library.g.h getPullToRefreshScrollDirection() {
        return com.handmark.pulltorefresh.library.g.h.VERTICAL;
    }

    protected final HeaderGridView createInnerView(Context context, AttributeSet attrs) {
        HeaderGridView gv;
        // overScrollBy exists from API 9, so only there does GridViewApi9 report overscroll back
        // to this wrapper; older devices get the plain grid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            gv = new GridViewApi9(context, attrs);
        } else {
            gv = new FallbackGridView(context, attrs);
        }
        // The inner grid always carries R.id.gridview, whichever class was chosen.
        gv.setId(R.id.gridview);
        return gv;
    }

    @Override
    protected View a(Context context, AttributeSet attrs) {
        View view = createInnerView(context, attrs);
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
            // The grid's own overscroll handling runs first and its result is returned unchanged;
            // the library call only receives the deltas and scroll positions.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            com.handmark.pulltorefresh.library.c_2.a(PullHeaderGridView.this, deltaX, scrollX, deltaY, scrollY,
                    isTouchEvent);
            return returnValue;
        }
    }

    class FallbackGridView extends HeaderGridView implements com.handmark.pulltorefresh.library.a.b_2 {

        public FallbackGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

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
