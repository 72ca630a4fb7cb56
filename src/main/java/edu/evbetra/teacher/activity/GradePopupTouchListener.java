/*
 * Closes the custom-grade popup when a finger is lifted above or below the
 * ll_pop_class_teacher_new_one panel, so touches outside the panel act as cancel.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import edu.evbetra.teacher.R;

class GradePopupTouchListener implements View.OnTouchListener {
    private ScoreCheckedChangeListener owner;
    private PopupWindow popupWindow;

    GradePopupTouchListener(ScoreCheckedChangeListener owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }
    public boolean onTouch(View v, MotionEvent event) {
        int height0 = v.findViewById(R.id.ll_pop_class_teacher_new_one).getTop();
        int height1 = v.findViewById(R.id.ll_pop_class_teacher_new_one).getBottom();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // For example, with the panel spanning y 300 to 700, lifting at 250 or 750 dismisses
            // the popup, while lifting at 500 does nothing.
            if (y < height0 || y > height1) {
                popupWindow.dismiss();
            }
        }
        return true;
    }
}
