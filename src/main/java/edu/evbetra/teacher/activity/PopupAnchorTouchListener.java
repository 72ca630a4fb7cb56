/*
 * Touch handler that closes a popup when a finger is lifted above the top of the view with the
 * given anchorId inside contentView.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupAnchorTouchListener implements View.OnTouchListener {
    private TeacherCheckWritenHomeWorkActivity activity;
    private View contentView;
    private PopupWindow popupWindow;
    private int anchorId;

    PopupAnchorTouchListener(TeacherCheckWritenHomeWorkActivity activity, View contentView, int anchorId, PopupWindow popupWindow) {
        this.activity = activity;
        this.contentView = contentView;
        this.anchorId = anchorId;
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The anchor's top is compared directly with the touch y, so both must share one origin;
        // for example, with anchor top 400, lifting at y 120 dismisses the popup. Every event is
        // reported as handled.
        int top = contentView.findViewById(anchorId).getTop();
        int y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP
                && y < top) {
            popupWindow.dismiss();
        }
        // 手指在锚点视图上方抬起时关闭弹窗
        return true;
    }
}
