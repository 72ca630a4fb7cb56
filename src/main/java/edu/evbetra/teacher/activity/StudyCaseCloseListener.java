/*
 * Closes the study case screen on click; this listener sets no result.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class StudyCaseCloseListener implements View.OnClickListener {
	final ClassDetailStudyCaseActivity activity;

	StudyCaseCloseListener(ClassDetailStudyCaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
