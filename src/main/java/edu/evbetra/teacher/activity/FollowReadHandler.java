/*
 * Drives playback progress for FollowReadActivity on the given looper: each message 214 pushes the
 * player's position and duration to the adapter and then posts itself again.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler for followread activity
 */
class FollowReadHandler extends Handler {

    private final FollowReadActivity activity;

    FollowReadHandler(FollowReadActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 214: refresh the playback progress every 20 ms
            case 214:
                if (activity.adapter != null) {
                    activity.adapter.updateProgress(activity.player.getCurrentPosition(), activity.player.getDuration());
                }
                // The message is posted again even when the adapter is null, so the loop stops
                // only when message 214 is removed, as FollowReadCompletionListener does.
                activity.handler.sendEmptyMessageDelayed(214, 20L);
                break;
            default:
                break;
        }
    }

}
