/*
 * Handles the result of posting a reply to an article comment. It closes the loading dialog on
 * every outcome and restores the comment box hint. On success it merges the reply into the comment
 * adapter at the activity's replyPosition and scrolls the list when that row may be off screen.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ArticleReplyInfo;

import rx.Subscriber;

class ArticleReplySubscriber extends Subscriber {

    final ArticleDetailActivity activity;

    ArticleReplySubscriber(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.commentEdit.setHint(activity.getString(R.string.resource_put_commend));
    }

    @Override
    public void onNext(Object o) {
        // The raw Subscriber hands over an Object, so a value that is not an ArticleReplyInfo
        // throws ClassCastException here.
        handleReply((ArticleReplyInfo) o);
    }

    /**
     * 处理reply信息
     *
     * @param replyInfo 回复评论的信息
     */
    public void handleReply(ArticleReplyInfo replyInfo) {
        activity.dismissLoadingDialog();
        // A non-zero retcode leaves the hint and the list untouched, though the dialog is already
        // closed.
        if (replyInfo.retcode == 0) {
            activity.commentEdit.setHint(activity.getString(R.string.resource_put_commend));
            activity.commentAdapter.updateReplies(activity.replyPosition, replyInfo);
            int firstItem = activity.layoutManager.findFirstVisibleItemPosition();
            int lastItem = activity.layoutManager.findLastVisibleItemPosition();
            //当前回复的item在显示区域之外，那么滚动屏幕到刚回复的item
            if (lastItem != (activity.replyPosition + 4)
                    && ((activity.replyPosition + 2) < firstItem || (activity.replyPosition + 2) > lastItem)) {
                activity.layoutManager.scrollToPosition(activity.replyPosition + 2);
            }
        }
    }
}
