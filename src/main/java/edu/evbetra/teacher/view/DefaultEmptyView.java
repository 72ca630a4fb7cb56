/*
 * FrameLayout that inflates a fixed empty-state layout and fills its image and message from the
 * view's attributes.
 */
package edu.evbetra.teacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import edu.evbetra.teacher.R;

public class DefaultEmptyView extends FrameLayout {

	public DefaultEmptyView(Context context) {
		this(context, null);
	}

	public DefaultEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DefaultEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView(context, attrs, defStyleAttr);
	}

	private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DefaultEmptyView);
		// A resource id of 0 means the attribute was not set, so the layout's own image or text
		// stays.
		int imgResId = arr.getResourceId(0, 0);
		int msgResId = arr.getResourceId(1, 0);
		arr.recycle();

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this group as parent but without attaching builds the root's layout
		// params for a FrameLayout; addView then adds it exactly once.
		View emptyView = inflater.inflate(R.layout.view_default_empty, this, false);
		if (imgResId != 0) {
			((ImageView) emptyView.findViewById(R.id.iv_default_img)).setImageResource(imgResId);
		}
		if (msgResId != 0) {
			((TextView) emptyView.findViewById(R.id.tv_default_msg)).setText(msgResId);
		}
		addView(emptyView);
	}

}
