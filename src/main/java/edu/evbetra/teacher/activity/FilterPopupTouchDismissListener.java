/*
 * Closes the activity's filter popup when a finger lifts below the bottom edge of the popup's
 * content layout. Every touch is consumed, so none passes through to views beneath.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class FilterPopupTouchDismissListener implements View.OnTouchListener {

    final TeacherTreeItemDetailActivity activity;

    FilterPopupTouchDismissListener(TeacherTreeItemDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For example, with the layout bottom at 600, a release at y 650 dismisses the popup,
        // while a release at exactly 600 leaves it open.
        int height = activity.popupView.findViewById(R.id.tree_popwindow_linearlayout).getBottom();
        int y=(int) event.getY();
        if(event.getAction()==MotionEvent.ACTION_UP){
            if(y>height){
                activity.popupWindow.dismiss();
            }
        }
        return true;
    }
}
