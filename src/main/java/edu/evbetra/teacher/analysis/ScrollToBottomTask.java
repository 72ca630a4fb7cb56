/*
 * Scrolls the fragment's page to its bottom; VideoFullscreenListener posts this shortly after the
 * video leaves fullscreen.
 */
package edu.evbetra.teacher.analysis;

import android.widget.ScrollView;

class ScrollToBottomTask implements Runnable {
    final VideoFullscreenListener owner;

    ScrollToBottomTask(VideoFullscreenListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.rootScroll.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
