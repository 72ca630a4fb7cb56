package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog. The held activity is never read.
 */
class DismissDialogClickListener2 implements DialogInterface.OnClickListener {
	final TeacherOneYjLessonsDetailActivity activity;

	DismissDialogClickListener2(TeacherOneYjLessonsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
