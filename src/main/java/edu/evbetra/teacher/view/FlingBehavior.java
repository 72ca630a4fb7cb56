/*
 * App bar behaviour that makes a nested fling follow the direction of the last pre-scroll:
 * onNestedPreScroll records whether dy was positive, and onNestedFling sets the fling's sign from
 * that before passing it on.
 */
package edu.evbetra.teacher.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FlingBehavior extends AppBarLayout.Behavior {

	private boolean flinging;

	public FlingBehavior() {
		super();
	}

	public FlingBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onNestedFling(CoordinatorLayout parent, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
		// Afterwards a nonzero velocityY is positive exactly when the last dy was: flinging true
		// with -800 becomes 800, flinging false with 800 becomes -800.
		if ((velocityY > 0 && !this.flinging) || (velocityY < 0 && this.flinging)) {
			velocityY *= -1;
		}
		if (target instanceof RecyclerView && velocityY < 0) {
			final RecyclerView recyclerView = (RecyclerView) target;
			final int firstPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
			if (firstPosition > 3) {
			}
		}

		// consumed is always passed as false, so the app bar may fling even when the scrolling
		// child used the fling.
		return super.onNestedFling(parent, child, target, velocityX, velocityY, false);
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
		super.onNestedPreScroll(parent, child, target, dx, dy, consumed);
		this.flinging = (dy > 0);
	}
}
