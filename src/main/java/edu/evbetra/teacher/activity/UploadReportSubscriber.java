/*
 * Rx subscriber for a report upload from SearchAndUploadActivity. An error or a nonzero retcode
 * shows teacher_report_failed. Retcode 0 broadcasts "upLoadSuccess", opens UpLoadSuccessActivity,
 * finishes this activity and deletes the temporary crop file.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class UploadReportSubscriber extends Subscriber {
    final SearchAndUploadActivity activity;

    UploadReportSubscriber(SearchAndUploadActivity p) {
        activity = p;
    }

    @Override
    public void onNext(Object o) {
        StatusCode result = (StatusCode) o;
        handleUploadResult(result);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.teacher_report_failed));
    }

    public void handleUploadResult(StatusCode result){
        if(result.getRetcode() != 0){
            ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.teacher_report_failed));
        } else { //上传成功,跳转到上传成功界面
            // Closes TeacherNewPrivateActivity, whose upload tab led here.
            activity.sendBroadcast(new Intent("upLoadSuccess"));
            Intent intent = new Intent(activity, UpLoadSuccessActivity.class);
            activity.startActivity(intent);
            // Finishing after starting the success screen means the user lands there, and pressing
            // back does not return to the upload form. The crop file is removed last.
            activity.finish();
            activity.deleteTempCropFile();
        }
    }
}
