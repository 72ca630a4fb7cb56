/*
 * Hides the video background. QuestionVideoPlayClickListener posts this task one second after
 * playback starts; if no background view is set, nothing happens.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class QuestionVideoHideRunnable implements Runnable {
    final QuestionVideoPlayClickListener owner;

    QuestionVideoHideRunnable(QuestionVideoPlayClickListener videoPlayClickListener) {
        this.owner = videoPlayClickListener;
    }

    @Override
    public void run() {
        if (owner.activity.videoBackground != null) {
            owner.activity.videoBackground.setVisibility(View.GONE);
        }
    }
}
