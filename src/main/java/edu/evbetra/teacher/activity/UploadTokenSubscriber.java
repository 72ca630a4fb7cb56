/*
 * Receives an upload token and passes it to the activity's uploadImages. On error, it hides the
 * loading dialog and shows a feedback-failed toast.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.parents.common.QiNiuToken;

import rx.Subscriber;

class UploadTokenSubscriber extends Subscriber {
	final TeacherSuggestionActivity activity;

	UploadTokenSubscriber(TeacherSuggestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNext(Object o) {
		handleToken((QiNiuToken) o);
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		activity.dismissLoadingDialog();
		Toast.makeText(activity.getApplicationContext(), R.string.feedback_failed, Toast.LENGTH_SHORT).show();
	}

	public void handleToken(QiNiuToken token) {
		// The loading dialog stays open here; only the error path dismisses it.
		activity.uploadImages(token);
	}
}
