/*
 * Handles the server's answer to a gender change, started from the activity's gender item
 * listener. On a zero retcode it writes the requested gender into the login response, passes that
 * object back to AppConfig.setLoginResponse and sets the sex view's label. A non-zero retcode or a
 * network error leaves everything as it was and shows nothing.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.TeacherReportGenderInput;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class ModifyGenderSubscriber extends Subscriber<StatusCode> {

    final private TeacherModifyUserInfoActivity.GenderItemClickListener owner;
    final private TeacherReportGenderInput teacherReportGenderInput;

    ModifyGenderSubscriber(final TeacherModifyUserInfoActivity.GenderItemClickListener owner,
                           final TeacherReportGenderInput teacherReportGenderInput) {
        this.owner = owner;
        this.teacherReportGenderInput = teacherReportGenderInput;
    }

    @Override
    public void onNext(StatusCode statusCode) {
        handleGenderResult(statusCode);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    public void handleGenderResult(StatusCode statusCode) {
        if (statusCode.getRetcode() == 0) {
            // The branch is chosen by the gender that was sent, not by anything in the reply. Any
            // value other than "M", including null, is stored as "F" and shown as female.
            if ("M".equals(teacherReportGenderInput.gender)) {
                AppConfig.getLoginResponse().gender = "M";
                AppConfig.setLoginResponse( AppConfig.getLoginResponse());
                owner.activity.sexView.setText(R.string.male);
            } else {
                AppConfig.getLoginResponse().gender = "F";
                AppConfig.setLoginResponse( AppConfig.getLoginResponse());
                owner.activity.sexView.setText(R.string.female);
            }
        }
    }
}
