/*
 * ViewPager whose swiping can be turned off with setNoScroll. While it is set, the pager neither
 * intercepts touches from its pages nor handles its own drags, so children still get their
 * touches, and setCurrentItem still changes pages from code.
 */
package edu.evbetra.teacher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	private boolean noScroll = false;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	/**
	 * 禁止viewpager的左右滑动
	 */
	@Override public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll) return false;
		return super.onTouchEvent(ev);
	}

	/**
	 * 禁止viewpager的左右滑动
	 */
	@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (noScroll) return false;
		return super.onInterceptTouchEvent(ev);
	}

	@Override public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
