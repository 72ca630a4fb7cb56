/*
 * Lays children out left to right and wraps them into a new row when a row would pass the width
 * from the measure spec. onMeasure works out each child's rectangle, margins included, stores it
 * in childRects and sums the rows into the group's size; onLayout only places children at the
 * stored rectangles, so it relies on a measure pass having run first.
 */
package edu.evbetra.teacher.view;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowViewGroup extends ViewGroup {

	/**
	 * Child bounds inside this group, with margins already taken off.
	 */
	private class ChildRect {
		int left, right, top, bottom;

		public ChildRect(int left, int top, int right, int bottom) {
			this.left = left;
			this.right = right;
			this.top = top;
			this.bottom = bottom;
		}
	}

	private Map<View, ChildRect> childRects;

	public FlowViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	public FlowViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowViewGroup(Context context) {
		this(context, null);
	}

	@Override protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The map is reused between passes and cleared, so children removed since the last pass
		// are not laid out.
		if (childRects == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				childRects = new ArrayMap<>();
			else childRects = new HashMap<>();
		} else {
			childRects.clear();
		}
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		final int selfWidth = MeasureSpec.getSize(widthMeasureSpec), selfHeight =
				MeasureSpec.getSize(heightMeasureSpec);
		final int modeWidth = MeasureSpec.getMode(widthMeasureSpec), modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int lineWidth = 0, lineHeight = 0, measuredWidth = 0, measuredHeight = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final View childView = getChildAt(i);
			MarginLayoutParams params;
			if (childView.getLayoutParams() instanceof MarginLayoutParams) {
				params = (MarginLayoutParams) childView.getLayoutParams();
			} else {
				// Children whose params carry no margins get a copy with zero margins, used only
				// for this calculation.
				params = new MarginLayoutParams(childView.getLayoutParams());
			}
			final int childWidth = childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			final int childHeight = childView.getMeasuredHeight() + params.bottomMargin + params.topMargin;

			// Example: width 300, row used 250, child 80 wide: the child starts a new row at x
			// equal to its left margin, below the rows so far. A child wider than the view starts
			// a row even when the current one is empty, which adds zero height, and it keeps its
			// full width.
			if (lineWidth + childWidth > selfWidth) {
				measuredWidth = Math.max(measuredWidth, lineWidth);
				measuredHeight += lineHeight;
				childRects.put(childView, new ChildRect(0 + params.leftMargin, measuredHeight + params.topMargin,
						childWidth - params.rightMargin, measuredHeight + childHeight - params.bottomMargin));
				lineWidth = childWidth;
				lineHeight = childHeight;

			} else {
				childRects.put(childView, new ChildRect(lineWidth + params.leftMargin,
						measuredHeight + params.topMargin, lineWidth + childWidth - params.rightMargin,
						measuredHeight + childHeight - params.bottomMargin));
				lineWidth += childWidth;
				// A row is as tall as its tallest child.
				lineHeight = Math.max(lineHeight, childHeight);
			}

			// The last child closes the final row; with no children the size is 0 by 0.
			if (i == childCount - 1) {
				measuredWidth = Math.max(measuredWidth, lineWidth);
				measuredHeight += lineHeight;
			}
		}


		// An exact spec keeps its size; otherwise the content size is used as is.
		setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? selfWidth : measuredWidth,
				(modeHeight == MeasureSpec.EXACTLY) ? selfHeight : measuredHeight);
	}

	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (View child : childRects.keySet()) {
			ChildRect rect = childRects.get(child);
			child.layout(rect.left, rect.top,  rect.right, rect.bottom);
		}
	}
}
