/*
 * Handles the result of posting a comment. A failure shows an error toast. Success shows a toast,
 * toggles the soft keyboard, clears the comment input and loads comments again from page 1.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.SendCommentInfo;

import rx.Subscriber;

class SendCommentSubscriber extends Subscriber<SendCommentInfo> {

    final ResourceWeikeDetailActivity activity;
    SendCommentSubscriber(ResourceWeikeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.showToast(R.string.send_recommend_error);
    }

    @Override
    public void onNext(SendCommentInfo sendCommentInfo) {
        onCommentSent(sendCommentInfo);
    }

    /**
     * 显示发送结果
     */
    public void onCommentSent(SendCommentInfo sendCommentInfo) {
        activity.dismissLoadingDialog();
        if (sendCommentInfo.retcode != 0) {
            activity.showToast(R.string.send_recommend_error);
            return;
        }
        activity.showToast(R.string.send_recommend_ses);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state rather than only hiding it, and HIDE_NOT_ALWAYS
        // limits when it hides.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        activity.commentInput.setText("");
        // Clearing the comments and setting page to 1 before loadComments makes the new list start
        // empty instead of adding to the old rows.
        activity.comments.clear();
        activity.page = 1;
        activity.loadComments();
    }
}
