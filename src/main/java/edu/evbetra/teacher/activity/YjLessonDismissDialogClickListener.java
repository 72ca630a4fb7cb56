/*
 * Dialog button handler that only dismisses the dialog; it stores the activity but does nothing
 * with it.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

class YjLessonDismissDialogClickListener implements DialogInterface.OnClickListener {
	final TeacherOneYjLessonsDetailActivity activity;

	YjLessonDismissDialogClickListener(TeacherOneYjLessonsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
