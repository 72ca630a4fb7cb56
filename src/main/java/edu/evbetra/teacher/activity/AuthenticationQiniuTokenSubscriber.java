/*
 * Receives the upload token from an Rx stream for the authentication screen. It hides the loading
 * dialog, stores the token on the activity, and starts the image upload for the slot the activity
 * recorded in pendingPickSlot. On a stream error it shows a failure toast instead.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.parents.common.QiNiuToken;

import rx.Subscriber;

class AuthenticationQiniuTokenSubscriber extends Subscriber {
    private TeacherAuthenticationActivity activity;
    AuthenticationQiniuTokenSubscriber(TeacherAuthenticationActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.teacher_report_failed);
    }

    @Override
    public void onNext(Object qiNiuToken) {
        // The subscriber is raw, so onNext values arrive untyped and must be cast; any value that
        // is not a QiNiuToken throws ClassCastException.
        QiNiuToken tokenInfo = (QiNiuToken) qiNiuToken;
        handleToken(tokenInfo);
    }

    public void handleToken(QiNiuToken tokenInfo) {
        activity.dismissLoadingDialog();
        if (tokenInfo.retcode != 0) {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.teacher_report_failed);
        }
        // The token is stored on the activity before uploadImage runs. pendingPickSlot must
        // already be set, because it decides which card image gets filled.
        activity.qiniuToken = tokenInfo;
        activity.uploadImage(tokenInfo, activity.pendingPickSlot);
    }
}
