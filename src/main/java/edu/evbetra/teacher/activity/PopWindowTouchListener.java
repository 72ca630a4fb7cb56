/*
 * Closes the activity's popup window when a touch is released below the bottom of its
 * tree_popwindow_linearlayout view.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class PopWindowTouchListener implements View.OnTouchListener {
    final TeacherPrivateActivity activity;

    PopWindowTouchListener(TeacherPrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = activity.popView.findViewById(R.id.tree_popwindow_linearlayout).getBottom();
        int y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP && y > height) {
            activity.popupWindow.dismiss();
        }
        // Returns true for every event, so each touch counts as handled whether or not the popup
        // closes.
        return true;
    }
}
