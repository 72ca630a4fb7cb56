/*
 * Returns true for every touch event, so the touched view consumes all touches and its own touch
 * handling never runs.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

/**
* 消费所有触摸事件
*/
class NoticeTouchBlocker implements View.OnTouchListener {
    final ClassNoticeAddActivity noticeActivity;

    NoticeTouchBlocker(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
