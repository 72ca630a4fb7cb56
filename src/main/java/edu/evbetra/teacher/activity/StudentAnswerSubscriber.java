/*
 * Handles one student's answer reply and always hides the loading dialog. An error shows a
 * fetch-failed toast. With retcode 0 and a non-null result map, the suggested time, the spent time
 * and the submit time go to showTimes, then the map goes to handleAnswers.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.StudentAnswerInfo;

import rx.Subscriber;

/**
 * Subscriber for student answer response.
 */
class StudentAnswerSubscriber extends Subscriber {
	final TeacherStudentActivity activity;

	StudentAnswerSubscriber(TeacherStudentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNext(Object o) {
		handleAnswer((StudentAnswerInfo) o);
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		activity.dismissLoadingDialog();
		ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_failed);
	}

	public void handleAnswer(StudentAnswerInfo info) {
		activity.dismissLoadingDialog();
		if (info.retcode == 0 && info.result != null) {
			activity.showTimes(info.suggestspendtime,
					((Double) info.result.get("spendTime")).longValue(),
					info.submittime);
			activity.handleAnswers(info.result);
		}
	}
}
