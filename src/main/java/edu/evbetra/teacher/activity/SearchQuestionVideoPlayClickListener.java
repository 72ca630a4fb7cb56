/*
 * Starts the activity's video player on the stored path when the poster is clicked.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.view.View;

/**
 * Listener for video poster click -> play video.
 */
class SearchQuestionVideoPlayClickListener implements View.OnClickListener {
	final TeacherSearchOneQuestionDetailActivity activity;
	final String videoPath;

	SearchQuestionVideoPlayClickListener(TeacherSearchOneQuestionDetailActivity activity, String videoPath) {
		this.activity = activity;
		this.videoPath = videoPath;
	}

	@Override
	public void onClick(View v) {
		activity.videoPlayer.setVideoPath(videoPath);
		activity.videoPlayer.requestFocus();
		activity.videoPlayer.start();
		// The poster views are hidden one second later rather than at once, through a Handler on
		// the clicking thread's looper.
		new Handler().postDelayed(new HideVideoControlsRunnable(this), 1000L);
	}
}
