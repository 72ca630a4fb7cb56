/*
 * When the fragment's video is prepared, seeks it to the parent's videoPosition and then starts
 * playback.
 */
package edu.evbetra.teacher.analysis;

import android.media.MediaPlayer;

class MediaPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final FlipQuestionFragment parent;

    MediaPlayerPreparedListener(FlipQuestionFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        parent.videoView.seekTo(parent.videoPosition);
        parent.videoView.start();
    }
}
