/*
 * First step of the publish chain. It receives the Qiniu upload token, stores it on the activity
 * and sends message 2 so that image uploading begins. A non-zero reply code, an empty token or a
 * request error dismisses the loading dialog and shows the publish error toast.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.parents.common.QiNiuToken;

import rx.Subscriber;

/**
* 获取七牛Token，成功后开始上传图片
*/
class QiNiuTokenSubscriber extends Subscriber {
    final ClassNoticeAddActivity noticeActivity;

    QiNiuTokenSubscriber(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void onNext(Object _token) {
        handleToken((QiNiuToken) _token);
    }

    /**
     * Does nothing, so the loading dialog stays up while the upload steps that follow continue.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        noticeActivity.dismissLoadingDialog();
        noticeActivity.showToast(R.string.teacher_class_pulish_notice_error);
    }

    public void handleToken(QiNiuToken token) {
        if (token.retcode != 0) {
            noticeActivity.dismissLoadingDialog();
            noticeActivity.showToast(R.string.teacher_class_pulish_notice_error);
            return;
        }

        noticeActivity.uploadToken = token.uptoken;

        if (!TextUtils.isEmpty(noticeActivity.uploadToken)) {
            // 上传照片
            noticeActivity.uiHandler.sendEmptyMessage(2);
        } else {
            noticeActivity.dismissLoadingDialog();
            noticeActivity.showToast(R.string.teacher_class_pulish_notice_error);
        }
    }
}
