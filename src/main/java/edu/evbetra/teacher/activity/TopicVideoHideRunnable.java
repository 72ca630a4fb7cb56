/*
 * Hides the TopicVideoActivity's cover image and play image, reached through the
 * TopicVideoPlayClickListener that posts this runnable one second after starting playback.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class TopicVideoHideRunnable implements Runnable {
    final TopicVideoPlayClickListener clickListener;

    TopicVideoHideRunnable(TopicVideoPlayClickListener l){
        clickListener = l;
    }

    @Override
    public void run() {
        // Each view is checked for null on its own, so a missing one does not stop the other from
        // being hidden.
        if (clickListener.activity.coverImage != null) {
            clickListener.activity.coverImage.setVisibility(View.GONE);
        }
        if (clickListener.activity.playImage != null) {
            clickListener.activity.playImage.setVisibility(View.GONE);
        }
    }
}
