/*
 * Handles the server's answer to a sent comment. On success it resets the input and fetches the
 * comments again. On failure it shows the send-error toast, and after a network error it also
 * resets the hint.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.KeyboardUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.SendCommentInfo;

import rx.Subscriber;

/**
 * Handles the server reply to a sent comment. Unlike MessageSendCommentSubscriber, a network error also
 * puts the input hint back to the default comment prompt.
 */
class SendCommentHintSubscriber extends Subscriber<SendCommentInfo>{

    final private TeacherMessageDetailActivity activity;

    SendCommentHintSubscriber(TeacherMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(SendCommentInfo sendCommentInfo) {
        handleSendComment(sendCommentInfo);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.showToast(R.string.send_recommend_error);
        // Resetting the hint here drops a reply prompt set by ReplyClickListener. A non-zero
        // retcode does not reset it.
        activity.commentInput.setHint(
                activity.getString(R.string.resource_put_commend));
    }

    public void handleSendComment(SendCommentInfo info){
        activity.dismissLoadingDialog();
        if(info.retcode != 0){
            activity.showToast(R.string.send_recommend_error);
            return;
        }
        activity.showToast(R.string.send_recommend_ses);
        KeyboardUtils.hideKeyboard(activity);
        activity.commentInput.setText("");
        activity.commentInput.setHint(activity
                .getString(R.string.resource_put_commend));
        // Fetching again with fetchCommentInput shows the new comment in the list.
        activity.fetchComment(activity.fetchCommentInput);
    }
}
