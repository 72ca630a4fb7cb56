/*
 * Receives the result of a modify request as an RxJava subscriber. Both an error and a response
 * close the loading dialog. A toast then reports failure for an error or a nonzero retcode, and
 * reports success only for retcode 0.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class ModifyResultSubscriber extends Subscriber {
	final TeacherOneYjLessonsDetailActivity activity;

	ModifyResultSubscriber(TeacherOneYjLessonsDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCompleted() {

	}

	@Override
	public void onError(Throwable e) {
		activity.dismissLoadingDialog();
		ToastUtils.showToast(activity.getApplicationContext(),R.string.modify_fail);
	}

	@Override
	public void onNext(Object o) {
		// onNext expects a StatusCode; any other type fails this cast.
		StatusCode sc = (StatusCode) o;
		showModifyResult(sc);
	}

	public void showModifyResult(StatusCode result) {
		activity.dismissLoadingDialog();
		int rst = result.getRetcode();
		if (rst != 0) {
			ToastUtils.showToast(activity.getApplicationContext(),R.string.modify_fail);
		} else {
			ToastUtils.showToast(activity.getApplicationContext(),R.string.modify_success);
		}
	}
}
