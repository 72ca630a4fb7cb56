/*
 * Applies the server's unread notice count. On retcode 0 it saves the count through
 * AppConfig.setMessageCount and shows it in unreadCountText, hiding the badge when the count is 0.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.model.NoticeUnReadCountInfo;

import rx.Subscriber;

class UnReadCountSubscriber extends Subscriber {

    final TeacherUserCenterActivity activity;

    UnReadCountSubscriber(TeacherUserCenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        NoticeUnReadCountInfo result = (NoticeUnReadCountInfo)o;
        handleUnReadCount(result);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Only this error path dismisses the loading dialog; a successful reply does not.
        activity.dismissLoadingDialog();
    }

    public void handleUnReadCount(NoticeUnReadCountInfo result){
        if(result.retcode == 0){
            AppConfig.setMessageCount(result.data.count);
            if(result.data.count == 0){
                activity.unreadCountText.setVisibility(View.GONE);
            }else{
                activity.unreadCountText.setVisibility(View.VISIBLE);
            }

            // The text is set even while the view is hidden, so it already reads 0 if the view is
            // shown later.
            activity.unreadCountText.setText(String.valueOf(result.data.count));

        }

    }

}
