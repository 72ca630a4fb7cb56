/*
 * Handles the server's answer after a comment is sent on the message detail screen. On success it
 * shows a success toast, hides the keyboard, clears the input, resets the hint to the default
 * prompt and fetches the comments again with the activity's fetchCommentInput. A non-zero retcode
 * or a network error shows the send-error toast. The input keeps its text in both of these cases,
 * so the user can retry.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.KeyboardUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.SendCommentInfo;

import rx.Subscriber;

class MessageSendCommentSubscriber extends Subscriber<SendCommentInfo>{

    final private TeacherMessageDetailActivity activity;

    MessageSendCommentSubscriber(TeacherMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(SendCommentInfo sendCommentInfo) {
        handleSendResult(sendCommentInfo);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.showToast(R.string.send_recommend_error);
    }

    public void handleSendResult(SendCommentInfo commentInfo){
        activity.dismissLoadingDialog();
        if(commentInfo.retcode != 0){
            activity.showToast(R.string.send_recommend_error);
            return;
        }
        activity.showToast(R.string.send_recommend_ses);
        KeyboardUtils.hideKeyboard(activity);
        activity.commentInput.setText("");
        activity.commentInput.setHint(
                activity.getString(R.string.resource_put_commend));
        // The comments are fetched again so that the new comment appears in the list.
        activity.fetchComment(activity.fetchCommentInput);
    }
}
