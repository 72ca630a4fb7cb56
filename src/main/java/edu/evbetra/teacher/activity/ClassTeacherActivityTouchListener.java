/*
 * Closes ClassTeacherActivity's popupWindow when a finger lifts above or below the
 * ll_pop_class_teacher_new_one panel inside the touched popup content.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class ClassTeacherActivityTouchListener implements View.OnTouchListener {

    final ClassTeacherActivity activity;

    ClassTeacherActivityTouchListener(ClassTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The panel's top and bottom are in the touched view's frame, the same frame as
        // event.getY(), so the two compare directly and only vertical position decides.
        int height1 = v.findViewById(R.id.ll_pop_class_teacher_new_one).getTop();
        int height2 = v.findViewById(R.id.ll_pop_class_teacher_new_one).getBottom();
        int y = (int) event.getY();
        // a tap outside the popup panel closes the popup
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height1 || y > height2) {
                activity.popupWindow.dismiss();
            }
        }
        // Returning true claims the gesture, so the later ACTION_UP is delivered to this listener.
        return true;
    }
}
