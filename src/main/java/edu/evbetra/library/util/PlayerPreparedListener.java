/*
 * Prepared callback that marks the owner ready and starts playback at once, unless stop ran while
 * preparation was pending.
 */
package edu.evbetra.library.util;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioPlayer owner;

    PlayerPreparedListener(AudioPlayer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        if (!owner.isStopped) {
            // Must come before start2, which ignores the call while isPrepared is false.
            owner.isPrepared = true;
            owner.start2();
        }
    }
}
