/*
 * Shows the cover image again when playback finishes; clicking the cover starts playback once
 * more.
 */
package edu.evbetra.teacher.util;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final ImageView cover;

    VideoCompletionListener(ImageView cover) {
        this.cover = cover;
    }

    @Override
    public void onCompletion(MediaPlayer mp)  {
        cover.setVisibility(View.VISIBLE);
    }
}
