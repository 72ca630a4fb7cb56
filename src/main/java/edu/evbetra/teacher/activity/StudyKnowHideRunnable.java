/*
 * Hides the activity's two video background image views, reached through the
 * StudyKnowPlayClickListener that posts this runnable one second after starting playback.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class StudyKnowHideRunnable implements Runnable {
    final StudyKnowPlayClickListener clickListener;

    StudyKnowHideRunnable(StudyKnowPlayClickListener l) {
        clickListener = l;
    }

    @Override
    public void run() {
        // Each view is checked for null on its own, so a missing one does not stop the other from
        // being hidden.
        if (clickListener.activity.videoBkgImage != null) {
            clickListener.activity.videoBkgImage.setVisibility(View.GONE);
        }
        if (clickListener.activity.videoBkgVideoImage != null) {
            clickListener.activity.videoBkgVideoImage.setVisibility(View.GONE);
        }
    }
}
