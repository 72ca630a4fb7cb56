/*
 * Closes the student answer screen on click; this listener sets no result.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class StudentCloseListener implements View.OnClickListener {
	final TeacherStudentActivity activity;

	StudentCloseListener(TeacherStudentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
