/*
 * Receives one question's detail and hides the loading dialog whether the call succeeds or fails.
 * A retcode of 0 with non-null content stamps it with the current time and the activity's question
 * type, then appends it to the activity's list. The list is written to TeacherDatabase and the
 * question is displayed. Errors show a fetch-failed toast.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;

import rx.Subscriber;

/**
 * Subscriber for the question detail response.
 */
class CachedQuestionDetailSubscriber extends Subscriber {
	final TeacherSearchOneQuestionDetailActivity activity;

	CachedQuestionDetailSubscriber(TeacherSearchOneQuestionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNext(Object o) {
		handleDetail((QuestionDetailInfo) o);
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		activity.dismissLoadingDialog();
		ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_failed);
	}

	public void handleDetail(QuestionDetailInfo info) {
		activity.dismissLoadingDialog();
		if (info.retcode == 0 && info.content != null) {
			info.updatetime = System.currentTimeMillis();
			info.type = activity.questionType;
			activity.questions.add(info);
			// The whole list is inserted, not only info, so earlier entries are written again too.
			TeacherDatabase.getInstance().insertQuestions(activity.questions);
			activity.showQuestion(info);
		}
	}
}
