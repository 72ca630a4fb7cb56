/*
 * Closes the suggestion screen on click; this listener sets no result.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class SuggestionCloseListener implements View.OnClickListener {
	final TeacherSuggestionActivity activity;

	SuggestionCloseListener(TeacherSuggestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
