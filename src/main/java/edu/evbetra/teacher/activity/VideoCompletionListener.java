/*
 * When a video ends, shows the background and cover views over the player again, undoing what the
 * delayed hide runnables did at start.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.view.View;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final ResourceWeikeDetailActivity activity;

    VideoCompletionListener(ResourceWeikeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.videoBackground.setVisibility(View.VISIBLE);
        activity.videoCover.setVisibility(View.VISIBLE);
    }
}
