/*
 * Touch handler for a popup that dismisses it when a finger is lifted above or below the content
 * block ll_pop_class_teacher_new_one.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class PopupTouchListener implements View.OnTouchListener {
    final DeletePopupClickListener popup;

    PopupTouchListener(DeletePopupClickListener deletePopupClickListener){
        popup=deletePopupClickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = v.findViewById(R.id.ll_pop_class_teacher_new_one).getTop();
        int y = (int) event.getY();
        int bottom=v.findViewById(R.id.ll_pop_class_teacher_new_one).getBottom();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The lift point's y is compared with the block's top and bottom; e.g. top 200, bottom
            // 600: lifting at y 650 dismisses, at 400 does not.
            if (y < height||y >bottom) {
                popup.holder.activity.popupWindow.dismiss();
            }
        }
        // Returning true consumes every event, including touches inside the block.
        return true;
    }

}
