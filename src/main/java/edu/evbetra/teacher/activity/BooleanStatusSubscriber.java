/*
 * Applies the server's reply to a headmaster report. value holds the choice that was sent, and
 * headmasterText shows yes for 1 or no for any other value.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class BooleanStatusSubscriber extends Subscriber {

    final TeacherUserCenterActivity activity;
    final int value;

    BooleanStatusSubscriber( TeacherUserCenterActivity activity, int value){
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onNext(Object o) {
        StatusCode statusCode = (StatusCode)o;
        handleResult(statusCode);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    public void handleResult( StatusCode statusCode){
        // A non-zero retcode or a failed request leaves headmasterText as it was.
        if( statusCode.getRetcode() == 0){
            if(1 == value){
                activity.headmasterText.setText(R.string.yes);
            }else{
                activity.headmasterText.setText(R.string.no);
            }
        }
    }
}
