/*
 * Handles the server reply to publishing lesson work from TeacherPublishLessonWorkActivity. A
 * nonzero retcode shows a failure toast and closes the activity only for 10001. Zero returns to
 * StudentTaskListActivity, clears the default preview questions in the background, broadcasts
 * publishSuccess and finishes.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class PublishLessonResultSubscriber extends Subscriber {
    final TeacherPublishLessonWorkActivity activity;

    PublishLessonResultSubscriber(TeacherPublishLessonWorkActivity activity) {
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
        activity.dismissLoadingDialog();
        if (statusCode.getRetcode() != 0) {
            if (10001 == statusCode.getRetcode()) {
                ToastUtils.showToast(activity.getApplicationContext(), R.string.teacher_publish_lesson_failed);
                activity.finish();
            } else {
                ToastUtils.showToast(activity.getApplicationContext(), R.string.confirm_failed);
            }
        } else {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.confirm_success);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a StudentTaskListActivity is already in the task,
            // the activities above it are cleared and it receives isrefresh.
            Intent taskresultIntent = new Intent(activity, StudentTaskListActivity.class);
            taskresultIntent.putExtra("isrefresh", true);
            taskresultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(taskresultIntent);
            // Result code 42 is set before finish, so the caller receives it.
            activity.setResult(42);
            // The database delete runs on its own thread, off the main thread, and is not awaited.
            new PublishRefreshThread(this).start();

            Intent intent = new Intent();
            // The publishSuccess action is sent as a broadcast, so any receiver registered for it
            // learns that the publish succeeded.
            intent.setAction("publishSuccess");
            activity.sendBroadcast(intent);
            activity.finish();
        }
    }
}
