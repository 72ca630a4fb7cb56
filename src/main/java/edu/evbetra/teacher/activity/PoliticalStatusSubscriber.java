/*
 * Handles the reply to saving political status. A failed call or nonzero retcode only toasts. On
 * retcode 0, politicalstatus is set on the cached login response and stored again. The new value
 * and selectedPosition go to the caller under result code 1, and the activity closes.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class PoliticalStatusSubscriber extends Subscriber {
	final TeacherSomeUserInfoActivity activity;
	final String value;

	PoliticalStatusSubscriber(TeacherSomeUserInfoActivity activity, String value) {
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
		// Updated only after success, so a failed save leaves the cached value unchanged.
		AppConfig.getLoginResponse().politicalstatus = value;
		AppConfig.setLoginResponse(AppConfig.getLoginResponse());
		ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_success);
		activity.setResult(1, new Intent().putExtra("political", value)
				.putExtra("position", activity.selectedPosition));
		activity.finish();
	}
}
