/*
 * Finishes a feedback submission and dismisses the loading dialog on either a reply or an error.
 * Retcode 0 shows feedback_success and closes TeacherSuggestionActivity. A failed request or any
 * other retcode shows a failure message and keeps the screen open.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class SuggestionSubscriber extends Subscriber {

    final TeacherSuggestionActivity activity;

    SuggestionSubscriber(TeacherSuggestionActivity activity){
        this.activity = activity;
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
        activity.dismissLoadingDialog();
        Toast.makeText(activity.getApplicationContext(), R.string.feedback_failed,Toast.LENGTH_SHORT).show();
    }


    public void handleResult(StatusCode result){
        activity.dismissLoadingDialog();
        // A null result only dismisses the dialog and shows no message.
        if(result != null){
            if(result.getRetcode() == 0){
                Toast.makeText(activity.getApplicationContext(), R.string.feedback_success,Toast.LENGTH_SHORT).show();
                activity.finish();
            }else{
                // A non-zero retcode that comes with a server message shows feedback_limit, not
                // the message text itself. Without a message, it falls back to feedback_failed.
                if(!TextUtils.isEmpty(result.getMsg())){
                    Toast.makeText(activity.getApplicationContext(), R.string.feedback_limit,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(activity.getApplicationContext(), R.string.feedback_failed,Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

}
