/*
 * Closes ClassTeacherGroupTreeActivity's deletePopup, reached through the owning listener's
 * holder, when a finger lifts above or below the ll_pop_class_teacher_new_one panel.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class GroupTreeDeletePopupTouchListener implements View.OnTouchListener {
    final GroupTreeDeletePopupListener owner;

    GroupTreeDeletePopupTouchListener(GroupTreeDeletePopupListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The bounds are in the touched view's frame, the same frame as event.getY(), so a tap
        // beside the panel within its height leaves the popup open.
        int height1 = v.findViewById(R.id.ll_pop_class_teacher_new_one).getTop();
        int height2 = v.findViewById(R.id.ll_pop_class_teacher_new_one).getBottom();
        int y = (int) event.getY();
        // a tap outside the popup panel closes the popup
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height1 || y > height2) {
                owner.holder.activity.deletePopup.dismiss();
            }
        }
        // Returning true claims the gesture so ACTION_UP arrives here.
        return true;
    }
}
