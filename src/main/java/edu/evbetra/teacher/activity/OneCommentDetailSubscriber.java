/*
 * Receives the detail of one comment for the message detail screen. It shows the detail, then
 * records the commented object's type and id on the activity. For the "lesson" type it hides the
 * send bar, so replies cannot be sent.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.OneCommentDetailInfo;

import rx.Subscriber;

class OneCommentDetailSubscriber extends Subscriber<OneCommentDetailInfo>{

    final private TeacherMessageDetailActivity activity;

    OneCommentDetailSubscriber(TeacherMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(OneCommentDetailInfo oneCommentDetailInfo) {
        handleCommentDetail(oneCommentDetailInfo);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A network error only dismisses the loading dialog and shows no message.
        activity.dismissLoadingDialog();
    }

    public void handleCommentDetail(OneCommentDetailInfo info){
        activity.dismissLoadingDialog();
        activity.showCommentDetail(info);
        // The type and id are stored after showCommentDetail has run.
        activity.messageType = info.comment_obj.type;
        activity.resourceId = info.comment_obj.id;
        if ("lesson".equals(activity.messageType)) {
            activity.findViewById(R.id.ll_send_commit).setVisibility(View.GONE);
        }
    }
}
