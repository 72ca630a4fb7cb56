/*
 * Touch listener on the popup that holds the voice list. A finger lifted above the top of the list
 * area closes the popup.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import edu.evbetra.teacher.R;

/**
 * 语音播放列表已显示情况下的触摸监听
 */
class VoiceListTouchListener implements View.OnTouchListener{
    final TeacherCheckWritenHomeWorkActivity activity;
    final View view;
    final PopupWindow window;

    VoiceListTouchListener(TeacherCheckWritenHomeWorkActivity activity, View view, PopupWindow window) {
        this.activity = activity;
        this.view = view;
        this.window = window;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The list's top is read on every touch, so it follows layout changes. For example, with a
        // top of 400, lifting at y 250 dismisses and lifting at y 500 keeps the popup open.
        int listTop = view.findViewById(R.id.ll_voice_list).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < listTop) {
                window.dismiss();
            }
        }
        // Returning true consumes every touch, including presses and moves that never dismiss.
        return true;
    }
}
