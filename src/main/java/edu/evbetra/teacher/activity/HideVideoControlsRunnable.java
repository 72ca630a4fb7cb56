/*
 * Hides the video background and poster image. When videoBkg is null, both calls are skipped.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class HideVideoControlsRunnable implements Runnable {
	final SearchQuestionVideoPlayClickListener owner;

	HideVideoControlsRunnable(SearchQuestionVideoPlayClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.activity.videoBkg != null) {
			owner.activity.videoBkg.setVisibility(View.GONE);
			owner.activity.videoImageBg.setVisibility(View.GONE);
		}
	}
}
