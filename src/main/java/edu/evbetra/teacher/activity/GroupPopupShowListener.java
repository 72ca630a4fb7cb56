/*
 * Opens a full-screen confirmation popup for one student row of ClassTeacherGroupActivity. The new
 * PopupWindow is stored in the activity's popupWindow field, which the cancel, confirm and
 * outside-touch handlers all use to dismiss it. Opening another popup replaces that reference.
 * This listener also carries the group and child positions that GroupItemDeleteClickListener later
 * uses to remove the row.
 */
package edu.evbetra.teacher.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import edu.evbetra.teacher.R;

class GroupPopupShowListener implements View.OnClickListener {

    final ClassTeacherGroupActivity.GroupExpandableAdapter adapter;
    final int groupPosition;
    final int childPosition;

    GroupPopupShowListener(ClassTeacherGroupActivity.GroupExpandableAdapter adapter,
                           int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        View contentView1 = LayoutInflater.from(adapter.activity).inflate(R.layout.pop_class_teacher_new_over, null);
        adapter.activity.popupWindow = new PopupWindow(contentView1,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable PopupWindow receives key events, so the Back key closes it.
        adapter.activity.popupWindow.setFocusable(true);

        View dismissText = contentView1.findViewById(R.id.tv_pop_class_teacher_new_dismiss);
        View confirmText = contentView1.findViewById(R.id.tv_pop_class_teacher_new_confirm);
        // Cancel goes to the activity's GroupPopupClickListener, while confirm gets a handler tied
        // to this listener's positions.
        dismissText.setOnClickListener(adapter.activity.new GroupPopupClickListener(adapter.activity));
        confirmText.setOnClickListener(new GroupItemDeleteClickListener(GroupPopupShowListener.this));
        contentView1.setOnTouchListener(new GroupPopupTouchListener(GroupPopupShowListener.this));
        adapter.activity.popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
        // MATCH_PARENT size makes the content cover the window, so taps outside the panel still
        // land on contentView1's touch listener. BOTTOM gravity with zero offsets places it
        // against the bottom edge.
        adapter.activity.popupWindow.showAtLocation(
                (View) adapter.activity.findViewById(R.id.activity_class_teacher_group), Gravity.BOTTOM, 0, 0);
    }
}
