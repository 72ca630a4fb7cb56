/*
 * Closes the authentication screen's imagePopup when a finger is lifted above the
 * popupwindow_linearlayout panel in contentView. For example, with panel top 500, lifting at y 200
 * closes it and lifting at 600 does not. Every event is reported as handled.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class PopupTopTouchListener implements View.OnTouchListener {
    private TeacherAuthenticationActivity activity;
    private View contentView;

    PopupTopTouchListener(TeacherAuthenticationActivity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int top = contentView.findViewById(R.id.popupwindow_linearlayout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP
                && y < top) {
            activity.imagePopup.dismiss();
        }
        // 手指在弹窗内容上方抬起时关闭弹窗
        return true;
    }
}
