/*
 * Reports the outcome of confirming the added students in TeacherAppendStudentsActivity. A zero
 * retcode shows a success toast, sets result code 100 and finishes the activity. A nonzero retcode
 * or a stream error shows a failure toast and leaves the activity open. The loading dialog is
 * closed in onCompleted or onError.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class ConfirmStatusSubscriber extends Subscriber {
    final TeacherAppendStudentsActivity activity;

    ConfirmStatusSubscriber(TeacherAppendStudentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object t) {
        StatusCode code = (StatusCode) t;
        handleConfirmStatus(code);
    }

    @Override
    public void onCompleted() {
        this.activity.dismissLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this.activity.getApplicationContext(), R.string.confirm_failed, Toast.LENGTH_SHORT).show();
        this.activity.dismissLoadingDialog();
    }

    public void handleConfirmStatus(StatusCode code) {
        if (code.getRetcode() != 0) {
            Toast.makeText(this.activity.getApplicationContext(), R.string.confirm_failed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity.getApplicationContext(), R.string.confirm_success, Toast.LENGTH_SHORT).show();
            // If the caller started this activity for a result, it receives resultCode 100.
            this.activity.setResult(100);
            this.activity.finish();
        }
    }
}
