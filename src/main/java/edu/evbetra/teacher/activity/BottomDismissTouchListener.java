/*
 * Touch handler for a popup on the homework-checking screen that closes the popup when a finger is
 * lifted below the bottom edge of the content_group view.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import edu.evbetra.teacher.R;

class BottomDismissTouchListener implements View.OnTouchListener {

    private TeacherCheckWritenHomeWorkActivity activity;
    private View contentView;
    private PopupWindow popupWindow;

    BottomDismissTouchListener(TeacherCheckWritenHomeWorkActivity activity, View contentView, PopupWindow popupWindow) {
        this.activity = activity;
        this.contentView = contentView;
        this.popupWindow = popupWindow;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The bottom edge is compared directly with the touch y, so both must share one origin;
        // for example, with bottom 600, lifting at y 650 dismisses the popup.
        final int height = contentView.findViewById(R.id.content_group).getBottom();
        final int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y > height) {
                popupWindow.dismiss();
            }
        }
        // Every event is reported as handled, inside or outside the content.
        return true;
    }
}
