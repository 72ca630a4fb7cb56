/*
 * Touch handler for the search popup. It dismisses the popup when a finger lifts below the popup's
 * content block and consumes every touch.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class ResourcePopupDismissTouchListener implements View.OnTouchListener {
    final TeacherResourceActivity activity;

    ResourcePopupDismissTouchListener(TeacherResourceActivity teacherResourceActivity) {
        this.activity = teacherResourceActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
         /* 点击内容区域以下时关闭popup */

        int height = v.findViewById(R.id.ll_pop_class_teacher_new_one).getBottom();
        int clickY = (int) event.getY();
        // Only ACTION_UP is checked, and y is relative to v. For example, a tap at y 500 under a
        // content bottom of 400 closes the popup.
        if (event.getAction() == MotionEvent.ACTION_UP && clickY > height) {
            this.activity.searchPopup.dismiss();
        }

        return true;// 不可操作下层
    }
}
