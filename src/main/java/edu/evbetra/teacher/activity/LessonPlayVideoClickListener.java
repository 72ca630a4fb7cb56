/*
 * When tapped, starts playing the activity's current videoUrl. One second later
 * PlayVideoHideRunnable hides the cover image and its background, so the cover stays visible while
 * playback begins.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.view.View;

class LessonPlayVideoClickListener implements View.OnClickListener {
	final TeacherOneYjLessonsDetailActivity activity;

	LessonPlayVideoClickListener(TeacherOneYjLessonsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.videoView.setVideoPath(activity.videoUrl);
		activity.videoView.requestFocus();
		activity.videoView.start();
		new Handler().postDelayed(new PlayVideoHideRunnable(this),1000);
	}
}
