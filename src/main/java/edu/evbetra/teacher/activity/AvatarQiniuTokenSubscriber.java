/*
 * Receives a Qiniu upload token from an Rx request and passes it to
 * TeacherUserCenterActivity.uploadAvatar, which starts the avatar upload. If the token request
 * fails, a short modify_fail toast appears instead.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.parents.common.QiNiuToken;

import rx.Subscriber;

class AvatarQiniuTokenSubscriber extends Subscriber{

    final TeacherUserCenterActivity activity;

    AvatarQiniuTokenSubscriber(TeacherUserCenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        // The raw Subscriber does no type check, so this cast relies on the stream emitting
        // QiNiuToken.
        QiNiuToken token = (QiNiuToken)o;
        handleToken(token);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity.getApplicationContext(), R.string.modify_fail,Toast.LENGTH_SHORT).show();
    }

    public void handleToken(QiNiuToken token){
        activity.uploadAvatar(token);
    }

}
