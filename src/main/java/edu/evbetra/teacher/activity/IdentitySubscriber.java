/*
 * When the server returns retcode 0, stores the teacher identity verification record on
 * TeacherUserCenterActivity and shows its state in identificationText.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.IdentificationInfo;

import rx.Subscriber;

class IdentitySubscriber extends Subscriber {

    final TeacherUserCenterActivity activity;

    IdentitySubscriber(TeacherUserCenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        IdentificationInfo identificationInfo = (IdentificationInfo)o;
        handleIdentity(identificationInfo);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    public void handleIdentity(IdentificationInfo identificationInfo){

        // Any other retcode, or a failed request, leaves both identityInfo and the label
        // unchanged.
        if(identificationInfo.retcode == 0){
            activity.identityInfo = identificationInfo.identity_authentication;
            // State 1 selects teacher_identiting, 2 selects teacher_identity_success and 3 selects
            // teacher_identity_refuse. Any other state still stores the record but leaves the
            // label unchanged.
            if(1 == identificationInfo.identity_authentication.authentication_state){
                activity.identificationText.setText(R.string.teacher_identiting);
            }else if(2 == identificationInfo.identity_authentication.authentication_state){
                activity.identificationText.setText(R.string.teacher_identity_success);
            }else if(3 == identificationInfo.identity_authentication.authentication_state){
                activity.identificationText.setText(R.string.teacher_identity_refuse);
            }
        }

    }

}
