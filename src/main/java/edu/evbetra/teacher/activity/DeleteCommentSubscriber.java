/*
 * Handles the result of deleting a comment. A toast reports success or failure, and on success the
 * comments are cleared and loaded again from page 1.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.OperateCommentInfo;

import rx.Subscriber;

class DeleteCommentSubscriber extends Subscriber<OperateCommentInfo> {
    final ResourceWeikeDetailActivity activity;
    DeleteCommentSubscriber(ResourceWeikeDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        // An error and a non-zero retcode show the same failure toast.
        activity.showToast(R.string.operate_commend_delete);
    }

    @Override
    public void onNext(OperateCommentInfo deleteCommentInfo) {
        onCommentDeleted(deleteCommentInfo);
    }

    /**
     * 显示删除结果
     */
    public void onCommentDeleted(OperateCommentInfo deleteCommentInfo) {
        activity.dismissLoadingDialog();
        if (deleteCommentInfo.retcode != 0) {
            activity.showToast(R.string.operate_commend_delete);
            return;
        }
        activity.showToast(R.string.delete_success);
        // Clearing the list and resetting page to 1 before loadComments starts the reload from an
        // empty list instead of adding to the old rows.
        activity.comments.clear();
        activity.page = 1;
        activity.loadComments();
    }
}
