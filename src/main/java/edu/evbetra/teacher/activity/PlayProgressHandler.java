/*
 * Drives a playback progress loop. Each message 214 sends the player's position and duration to
 * the adapter, then posts itself again 20 ms later.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PlayProgressHandler extends Handler {
    final ReadOneStudentActivity activity;
    PlayProgressHandler(ReadOneStudentActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 214:
                if (activity.adapter != null) {
                    activity.adapter.updateProgress(activity.player.getCurrentPosition(), activity.player.getDuration());
                }
                // The loop reposts even when there is no adapter; only removing message 214 stops
                // it.
                activity.handler.sendEmptyMessageDelayed(214, 20);
                break;
        }
    }
}
