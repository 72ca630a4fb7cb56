/*
 * Closes ClassTeacherGroupTreeActivity's newOverPopup when a finger lifts above or below the
 * ll_pop_class_teacher_new_one panel of the touched content.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class ClassTeacherGroupTreeTouchListener implements View.OnTouchListener {

    final ClassTeacherGroupTreeActivity activity;

    ClassTeacherGroupTreeTouchListener(ClassTeacherGroupTreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Top and bottom are in the touched view's frame, matching event.getY(). A tap beside the
        // panel but within its height keeps the popup open.
        int height1 = v.findViewById(R.id.ll_pop_class_teacher_new_one).getTop();
        int height2 = v.findViewById(R.id.ll_pop_class_teacher_new_one).getBottom();
        int y = (int) event.getY();
        // a tap outside the popup panel closes the popup
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height1 || y > height2) {
                activity.newOverPopup.dismiss();
            }
        }
        // Returning true claims the gesture so the later ACTION_UP reaches here.
        return true;
    }
}
