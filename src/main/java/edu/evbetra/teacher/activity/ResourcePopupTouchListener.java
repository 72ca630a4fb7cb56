/*
 * Closes the sort-order popup of TeacherResourceActivity when a touch ends below its block of
 * options; every touch is consumed either way.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class ResourcePopupTouchListener implements View.OnTouchListener {
    final TeacherResourceActivity activity;

    ResourcePopupTouchListener(TeacherResourceActivity teacherResourceActivity) {
        this.activity = teacherResourceActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The bottom edge is read from the layout inside orderPopupView, while the event's y is
        // relative to v, the view that received the touch.
        View mLinearLayout = this.activity.orderPopupView.findViewById(R.id.tree_popwindow_linearlayout);
        int height = mLinearLayout.getBottom();
        int clickY = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP && clickY > height) {
            this.activity.orderPopup.dismiss();
        }

        return true;// 不可操作下层
    }
}
