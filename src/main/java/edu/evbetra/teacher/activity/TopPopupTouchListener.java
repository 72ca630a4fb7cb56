/*
 * Closes the sort-order popup of TeacherResourceTopActivity when a touch ends below its block of
 * options, and consumes every touch.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class TopPopupTouchListener implements View.OnTouchListener {
    final TeacherResourceTopActivity activity;

    TopPopupTouchListener(TeacherResourceTopActivity teacherResourceTopActivity) {
        this.activity = teacherResourceTopActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The bottom edge comes from the layout inside popupView, while the event's y is relative
        // to v, the view that received the touch.
        View mLinearLayout = this.activity.popupView.findViewById(R.id.tree_popwindow_linearlayout);
        int height = mLinearLayout.getBottom();
        int clickY = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP && clickY > height) {
            this.activity.orderPopup.dismiss();
        }
        return true;// 不可操作下层
    }
}
