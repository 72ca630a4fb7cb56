/*
 * Loads a class's weak point data into ClassDetailStudyCaseActivity. On retcode 0 it clears
 * weakItems and then passes the result to showWeakPoints. A non-zero retcode or a failed request
 * shows teacher_class_weak_points_error.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ClassStuWeakPointInfo;

import rx.Subscriber;

class WeakPointSubscriber extends Subscriber {

    final ClassDetailStudyCaseActivity activity;

    WeakPointSubscriber(ClassDetailStudyCaseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        ClassStuWeakPointInfo input = (ClassStuWeakPointInfo)o;
        handleWeakPoints(input);
    }

    @Override
    public void onCompleted() {
        // The loading dialog closes on completion or on error, not in onNext, so it stays visible
        // until the stream ends.
        activity.dismissLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.showToast(R.string.teacher_class_weak_points_error);
    }

    public void handleWeakPoints(ClassStuWeakPointInfo result){
        if(result.retcode != 0){
            activity.showToast(R.string.teacher_class_weak_points_error);
        }else{
            activity.weakItems.clear();
            activity.showWeakPoints(result);
        }
    }

}
