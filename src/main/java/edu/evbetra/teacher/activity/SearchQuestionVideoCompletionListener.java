/*
 * Shows the background and poster image views again when playback ends. This undoes what
 * HideVideoControlsRunnable hides about one second after playback starts.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Listener for MediaPlayer completion.
 * Shows the video poster views again.
 */
class SearchQuestionVideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final TeacherSearchOneQuestionDetailActivity activity;

	SearchQuestionVideoCompletionListener(TeacherSearchOneQuestionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.videoBkg.setVisibility(View.VISIBLE);
		activity.videoImageBg.setVisibility(View.VISIBLE);
	}
}
