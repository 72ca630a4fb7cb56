/*
 * Acts on a confirm dialog's button according to the action code it was built with. Code 0 pauses
 * a playing video and closes the screen. Code 1 leaves full screen if it is active and then
 * closes. Any other code scrolls the question list to the top and then dismisses the dialog.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;
import android.os.Handler;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final TeacherOneYjLessonsDetailActivity activity;
	final int action;

	ExitDialogClickListener(TeacherOneYjLessonsDetailActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (action == 0) {
			if (activity.videoView != null && activity.videoView.isPlaying()) {
				activity.seekPosition = activity.videoView.getCurrentPosition();
				activity.videoView.pause();
			}
			activity.finish();
		} else if (1 == action) {
			if (activity.isFullscreen) {
				activity.videoView.setFullscreen(false);
			}
			activity.finish();
		} else {
			new Handler().postDelayed(new DialogDismissRunnable(this,dialog),200);
		}
	}
}
