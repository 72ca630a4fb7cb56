package edu.evbetra.teacher.util;

import android.view.View;

/**
 * Hides the cover and its background once playback has started.
 */
final class VideoControllerHider implements Runnable {
    final VideoClickListener listener;

    VideoControllerHider(VideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.cover.setVisibility(View.GONE);
        listener.background.setVisibility(View.GONE);
    }
}
