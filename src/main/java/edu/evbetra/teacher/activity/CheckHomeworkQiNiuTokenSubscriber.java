/*
 * Receives the upload token request result and stores its uptoken on the activity for later file
 * uploads. When the call succeeds but the token comes back empty, the activity's checkHandler gets
 * message 1.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;

import edu.evbetra.teacher.model.parents.common.QiNiuToken;

import rx.Subscriber;

class CheckHomeworkQiNiuTokenSubscriber extends Subscriber {

    final TeacherCheckWritenHomeWorkActivity activity;

    CheckHomeworkQiNiuTokenSubscriber(TeacherCheckWritenHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object token) {
        // The raw Object is cast, so a value of another type throws here.
        handleToken((QiNiuToken) token);
    }

    /**
     * 处理七牛token数据
     */
    public void handleToken(QiNiuToken token) {
        // A non-zero retcode leaves the stored token unchanged.
        if (token.retcode == 0) {
            activity.qiniuToken = token.uptoken;
            if (TextUtils.isEmpty(activity.qiniuToken)) {
                activity.checkHandler.sendEmptyMessage(1);
            }
        }
    }
}
