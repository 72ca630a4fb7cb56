/*
 * Dismisses publishPopup when a touch falls outside the vertical span of the
 * ll_pop_class_teacher_new_one panel, and returns true so every touch is consumed.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

/**
 * PopupWindow以外触摸消失
 */
class OutsideTouchDismissListener implements View.OnTouchListener {
    final ClassNoticeAddActivity noticeActivity;

    OutsideTouchDismissListener(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = v.findViewById(R.id.ll_pop_class_teacher_new_one)
                .getTop();
        int height1 = v.findViewById(R.id.ll_pop_class_teacher_new_one)
                .getBottom();
        int y = (int) event.getY();
        // Touches beside the panel, at any x, count as inside if their y is between its top and
        // bottom; for example, with top 400 and bottom 900, y 950 dismisses.
        if (y < height || y > height1) {
            noticeActivity.publishPopup.dismiss();
        }
        return true;
    }
}
