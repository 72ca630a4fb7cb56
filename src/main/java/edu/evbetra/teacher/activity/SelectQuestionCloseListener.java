/*
 * Finishes the question selection screen on click; this listener sets no result.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class SelectQuestionCloseListener implements View.OnClickListener {
	final TeacherSelectQuestionActivity activity;

	SelectQuestionCloseListener(TeacherSelectQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
