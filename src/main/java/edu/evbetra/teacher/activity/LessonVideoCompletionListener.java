/*
 * Shows the video cover image and its background layout again when playback finishes.
 * PlayVideoHideRunnable and VideoItemHideRunnable hide these same two views after playback starts.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class LessonVideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final TeacherOneYjLessonsDetailActivity activity;

	LessonVideoCompletionListener(TeacherOneYjLessonsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.videoImageBg.setVisibility(RelativeLayout.VISIBLE);
		activity.videoBkgImage.setVisibility(ImageView.VISIBLE);
	}
}
