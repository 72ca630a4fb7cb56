/*
 * When the topic video finishes, shows the cover image and the play image again, undoing what
 * TopicVideoHideRunnable hides after playback starts.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.view.View;

class TopicVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final TopicVideoActivity activity;

    TopicVideoCompletionListener(TopicVideoActivity a){activity = a;}

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.coverImage.setVisibility(View.VISIBLE);
        activity.playImage.setVisibility(View.VISIBLE);
    }
}
