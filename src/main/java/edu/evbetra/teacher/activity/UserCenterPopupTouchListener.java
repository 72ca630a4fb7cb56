/*
 * Dismisses TeacherUserCenterActivity's popup when a finger lifts above the top edge of the
 * popup's content layout. Every touch on the popup view is consumed.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class UserCenterPopupTouchListener implements View.OnTouchListener {

    final TeacherUserCenterActivity activity;
    final View popupView;
    UserCenterPopupTouchListener(TeacherUserCenterActivity activity , View popupView){
        this.activity = activity;
        this.popupView = popupView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For example, with the layout top at 300, a release at y 120 dismisses the popup, while a
        // release at 300 or below keeps it open.
        int height = popupView.findViewById(R.id.popupwindow_linearlayout).getTop();
        int y=(int) event.getY();
        if(event.getAction()==MotionEvent.ACTION_UP){
            if(y<height){
                activity.popupWindow.dismiss();
            }
        }
        return true;
    }
}
