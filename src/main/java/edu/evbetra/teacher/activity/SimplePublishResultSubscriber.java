/*
 * Handles the publish reply for TeacherPublishLessonWorkActivity. Any nonzero retcode shows a
 * single failure toast and the screen stays open. Zero returns to StudentTaskListActivity with
 * isrefresh set, sets result code 42, broadcasts publishSuccess and finishes. Unlike
 * PublishLessonResultSubscriber, it leaves the default preview questions in TeacherDatabase.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class SimplePublishResultSubscriber extends Subscriber {
    final TeacherPublishLessonWorkActivity activity;

    SimplePublishResultSubscriber(TeacherPublishLessonWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object object) {
        handleResult((StatusCode) object);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.confirm_failed);
    }

    public void handleResult(StatusCode statusCode) {
        // The loading dialog is closed first on every reply. onError closes it too, while
        // onCompleted does nothing.
        activity.dismissLoadingDialog();
        if (statusCode.getRetcode() != 0) {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.confirm_failed);
        } else {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.confirm_success);
            Intent taskresultIntent = new Intent(activity, StudentTaskListActivity.class);
            taskresultIntent.putExtra("isrefresh", true);
            taskresultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(taskresultIntent);
            activity.setResult(42);

            Intent intent = new Intent();
            intent.setAction("publishSuccess");
            activity.sendBroadcast(intent);
            activity.finish();
        }
    }
}
