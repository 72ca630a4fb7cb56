/*
 * Dismisses quitPopup when a touch lands above or below the ll_pop_class_teacher_new_one panel
 * inside the touched view, and always consumes the event.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

/**
 * PopupWindow以外触摸消失
 */
class OutsideTouchCancelListener implements View.OnTouchListener {
    final ClassNoticeAddActivity noticeActivity;

    OutsideTouchCancelListener(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = v.findViewById(R.id.ll_pop_class_teacher_new_one)
                .getTop();
        int height1 = v.findViewById(R.id.ll_pop_class_teacher_new_one)
                .getBottom();
        int y = (int) event.getY();
        // Only the vertical position is compared. For a panel spanning y 400 to 900, a touch at y
        // 300 dismisses the popup and a touch at y 600 does not.
        if (y < height || y > height1) {
            noticeActivity.quitPopup.dismiss();
        }
        return true;
    }
}
