/*
 * Error callback for AudioPlayer that shows the network-failure toast unless the owner has been
 * stopped.
 */
package edu.evbetra.library.util;

import android.content.Context;
import android.media.MediaPlayer;

import edu.evbetra.library.R;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final AudioPlayer owner;
    final Context context;

    PlayerErrorListener(AudioPlayer owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!owner.isStopped) {
            ToastUtils.showToast(context.getApplicationContext(), R.string.network_fail);
        }
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener if one is set.
        return false;
    }
}
