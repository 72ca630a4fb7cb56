/*
 * Opens a full-screen confirmation popup for deleting a student in the class detail screen. The
 * popup is kept in the activity's popupWindow field, so the activity's own code can reach it
 * later. The dismiss and confirm buttons each get a StudentPopupClickListener bound to this row
 * position. A PopupTouchListener built from this listener handles touches on the popup body, and
 * the popup slides in from the bottom of the activity_class_detail_manager view.
 */
package edu.evbetra.teacher.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import edu.evbetra.teacher.R;

class DeletePopupClickListener implements View.OnClickListener {
	final ClassDetailManagerActivity.StudentListAdapter holder;
	final int position;

	DeletePopupClickListener(ClassDetailManagerActivity.StudentListAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		View popView = LayoutInflater.from(holder.activity.getApplicationContext()).inflate(
				R.layout.pop_class_teacher_new_delete, null);
		TextView content = (TextView) popView.findViewById(R.id.tv_delete_content);
		content.setText(holder.activity.getString(R.string.teacher_class_delete_student));
		holder.activity.popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Making the popup focusable lets it take key and touch input, including the back key,
		// while it is shown.
		holder.activity.popupWindow.setFocusable(true);
		popView.findViewById(R.id.tv_pop_class_teacher_new_dismiss).setOnClickListener(
				holder.activity.new StudentPopupClickListener(position));
		popView.findViewById(R.id.tv_pop_class_teacher_new_confirm).setOnClickListener(
				holder.activity.new StudentPopupClickListener(position));
		popView.setOnTouchListener(new PopupTouchListener(this));
		holder.activity.popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
		holder.activity.popupWindow.showAtLocation(
				(View) holder.activity.findViewById(R.id.activity_class_detail_manager), Gravity.BOTTOM, 0, 0);
	}
}
