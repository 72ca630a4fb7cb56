/*
 * Handles the server's reply to a homework publish. The loading dialog closes either way. A
 * failure only shows a toast, so the form stays open for another attempt, while success leaves the
 * screen.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.widget.Toast;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class PublishResultSubscriber extends Subscriber<StatusCode> {
    final TeacherConfirmPublishActivity activity;

    PublishResultSubscriber(TeacherConfirmPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.confirm_failed);
    }

    @Override
    public void onNext(StatusCode resultMessage) {
        handleStatus(resultMessage);
    }

    public void handleStatus(StatusCode statusCode) {
        activity.dismissLoadingDialog();
        if (statusCode.getRetcode() != 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.confirm_failed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.confirm_success, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(activity, StudentTaskListActivity.class);
            // If StudentTaskListActivity is already in the task, CLEAR_TOP closes every activity
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // After the preview table is reset, a "publishSuccess" broadcast lets any registered
            // receiver react, and then this screen finishes.
            TeacherDatabase.getInstance().recreatePreviewTable();
            Intent mIntent = new Intent();
            mIntent.setAction("publishSuccess");
            activity.sendBroadcast(mIntent);
            activity.finish();
        }
    }
}
