/*
 * When the activity's video finishes playing, shows both background image views again
 * (videoBkgImage and videoBkgVideoImage), undoing what StudyKnowHideRunnable hides after playback
 * starts.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.view.View;

class StudyKnowCompletionListener implements MediaPlayer.OnCompletionListener {
    final ClassDetailStudyKnowActivity activity;

    StudyKnowCompletionListener(ClassDetailStudyKnowActivity a) {
        activity = a;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        activity.videoBkgImage.setVisibility(View.VISIBLE);
        activity.videoBkgVideoImage.setVisibility(View.VISIBLE);
    }
}
