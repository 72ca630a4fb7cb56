/*
 * Handles the back control of the lesson detail screen: while the name or the questions are being
 * edited it asks for confirmation, otherwise it pauses any playing video and closes the screen.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.R;

class BackClickListener implements View.OnClickListener {
	final TeacherOneYjLessonsDetailActivity activity;

	BackClickListener(TeacherOneYjLessonsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isEditingName || activity.isEditingQuestions) {
			activity.showConfirmDialog(activity.getString(R.string.on_edit_state), 0);
		} else {
			if (activity.videoView != null && activity.videoView.isPlaying()) {
				// The position is read before pause, so seekPosition holds the point where
				// playback stopped.
				activity.seekPosition = activity.videoView.getCurrentPosition();
				activity.videoView.pause();
			}
			activity.finish();
		}
	}
}
