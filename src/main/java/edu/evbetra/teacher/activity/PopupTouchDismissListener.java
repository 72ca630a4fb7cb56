/*
 * Dismisses the "more" popup when a touch ends outside its content area, and consumes every touch
 * on the popup view.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class PopupTouchDismissListener implements View.OnTouchListener {
    final MoreMenuClickListener parent;

    PopupTouchDismissListener(MoreMenuClickListener p) {
        parent = p;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View contentView = v.findViewById(R.id.ll_content_special);
        int height = contentView.getTop();
        int bottom = contentView.getBottom();
        int left = contentView.getLeft();
        int y = (int) event.getY();
        int x = (int) event.getX();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the top, bottom and left edges are tested. For example, with content spanning y
            // 100 to 300, a release at y 50 or y 350 dismisses the popup.
            if (y < height || y > bottom || x < left) {
                parent.adapter.popupWindow.dismiss();
            }
        }
        return true;
    }
}
