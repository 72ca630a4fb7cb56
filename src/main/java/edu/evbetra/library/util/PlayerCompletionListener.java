/*
 * Completion callback for AudioPlayer that rewinds and stops the owner's frame animation when
 * playback ends. It reads the view from the owner at call time, so a view cleared by release is
 * skipped.
 */
package edu.evbetra.library.util;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayer owner;

    PlayerCompletionListener(AudioPlayer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (owner.animationView != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable)owner.animationView.getBackground();
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
    }
}
