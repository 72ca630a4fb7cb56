/*
 * Handles the back button on the lesson detail screen. It first clears the default preview
 * questions from the teacher database. Then, if the name or the questions are being edited, it
 * asks for confirmation and leaves the screen open. Otherwise it saves the video's playing
 * position, pauses the video and finishes the activity.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;

class LessonsBackClickListener implements View.OnClickListener{

    final private TeacherOneYjLessonsDetailActivity activity;

    LessonsBackClickListener(TeacherOneYjLessonsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The questions are deleted on every press, including when the confirmation dialog keeps
        // the screen open.
        TeacherDatabase.getInstance().deleteDefaultPreviewQuestions();
        if (activity.isEditingName
                || activity.isEditingQuestions) {
            activity.showConfirmDialog(activity.getString(R.string.on_edit_state), 0);
        } else {
            if (activity.videoView != null && activity.videoView.isPlaying()) {
                // The position is saved before pausing, and only while the video is playing.
                activity.seekPosition = activity.videoView.getCurrentPosition();
                activity.videoView.pause();
            }
            activity.finish();
        }
    }
}
