/*
 * TextView with two looks, each a background and a text colour, picked by the checked flag. Values
 * come from styled attributes at construction and are applied by refreshState, which runs on
 * inflation; the setters only store values, so changes show once refreshState, applyChecked or
 * applyNormal is called.
 */
package edu.evbetra.teacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import edu.evbetra.teacher.R;

public class CircleCheckTextView extends TextView {

	boolean checked = false;
	Drawable checkedBg;
	Drawable normalBg;
	@ColorInt int checkedTextColor = Color.WHITE;
	@ColorInt int normalTextColor;

	public Drawable getCheckedBg() {
		return checkedBg;
	}

	public void setCheckedBg(Drawable checkedBg) {
		this.checkedBg = checkedBg;
	}

	public Drawable getNormalBg() {
		return normalBg;
	}

	public void setNormalBg(Drawable normalBg) {
		this.normalBg = normalBg;
	}

	public int getCheckedTextColor() {
		return checkedTextColor;
	}

	public void setCheckedTextColor(int checkedTextColor) {
		this.checkedTextColor = checkedTextColor;
	}

	public int getNormalTextColor() {
		return normalTextColor;
	}

	public void setNormalTextColor(int normalTextColor) {
		this.normalTextColor = normalTextColor;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public CircleCheckTextView(Context context) {
		this(context, null);
	}

	public CircleCheckTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleCheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CircleCheckTextView);
		// Attributes are read by position in the styleable array: checked background, normal
		// background, checked colour (default white), normal colour (default black), checked flag
		// (default false). A missing drawable gives null.
		checkedBg = arr.getDrawable(0);
		normalBg = arr.getDrawable(1);
		checkedTextColor = arr.getColor(2, Color.WHITE);
		normalTextColor = arr.getColor(3, Color.BLACK);
		checked = arr.getBoolean(4, false);

		arr.recycle();
	}

	/**
	 * Only inflated views get this call, so a view built in code needs refreshState called by
	 * hand.
	 */
	@Override protected void onFinishInflate() {
		refreshState();
	}

	public void refreshState() {
		setGravity(Gravity.CENTER);
		if (checked) {
			applyChecked();
		} else {
			applyNormal();
		}
	}

	/**
	 * Sets the flag as well, so calling this or applyNormal directly keeps checked in step with
	 * what is shown.
	 */
	public void applyChecked() {
		setBackgroundDrawable(checkedBg);
		setTextColor(checkedTextColor);
		checked = true;
	}

	public void applyNormal() {
		setBackgroundDrawable(normalBg);
		setTextColor(normalTextColor);
		checked = false;
	}
}
