/*
 * Closes the ListPopup when a touch ends above the top edge of the list panel inside the
 * full-screen popup view.
 */
package edu.evbetra.teacher.view.popup;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class OutsideTouchListener implements View.OnTouchListener {
    final ListPopup popup;
    OutsideTouchListener(ListPopup popup){
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = v.findViewById(R.id.popupwindow_linearlayout).getTop();
        // Both values are relative to the touched view: with the panel top at 600, an ACTION_UP at
        // y 450 dismisses and one at 700 does not.
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popup.popupWindow.dismiss();
            }
        }
        return true;
    }
}
