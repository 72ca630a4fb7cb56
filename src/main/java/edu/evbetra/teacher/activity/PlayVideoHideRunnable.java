/*
 * Hides the video cover image and its background layout after playback starts; the null check
 * skips both when videoBkgImage is null.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.RelativeLayout;

class PlayVideoHideRunnable implements Runnable {
	final LessonPlayVideoClickListener owner;

	PlayVideoHideRunnable(LessonPlayVideoClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.activity.videoBkgImage != null) {
			owner.activity.videoBkgImage.setVisibility(View.GONE);
			owner.activity.videoImageBg.setVisibility(RelativeLayout.GONE);
		}
	}
}
