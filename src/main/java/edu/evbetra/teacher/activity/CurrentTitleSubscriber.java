/*
 * Handles the reply to saving the current title. An error or nonzero retcode gives a failure toast
 * and keeps the screen open. On success, currenttitle on the shared login response is set and
 * passed to setLoginResponse. A toast is shown and the activity finishes with result code 1,
 * carrying the title and selectedPosition.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class CurrentTitleSubscriber extends Subscriber {
	final TeacherSomeUserInfoActivity activity;
	final String value;

	CurrentTitleSubscriber(TeacherSomeUserInfoActivity activity, String value) {
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void onNext(Object o) {
		handleStatus((StatusCode) o);
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_fail);
	}

	public void handleStatus(StatusCode status) {
		if (status.getRetcode() != 0) {
			ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_fail);
			return;
		}
		// Set before setResult, so the cached profile matches what the caller receives.
		AppConfig.getLoginResponse().currenttitle = value;
		AppConfig.setLoginResponse(AppConfig.getLoginResponse());
		ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_success);
		activity.setResult(1, new Intent().putExtra("current_title", value)
				.putExtra("position", activity.selectedPosition));
		activity.finish();
	}
}
