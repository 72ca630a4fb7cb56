/*
 * Closes the user info screen on click without a result, unlike the save subscribers, which set
 * code 1.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class UserInfoCloseListener implements View.OnClickListener {
	final TeacherSomeUserInfoActivity activity;

	UserInfoCloseListener(TeacherSomeUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
