/*
 * Handles the response to posting an article comment or reply in ArticleDetailActivity. On success
 * it clears the input, then reloads either the comments from page 1 or the replies for the current
 * replyInput. It then returns the activity to plain-comment mode by clearing replying, pointing
 * commentInput.id back at the article and setting commentsLoaded. A nonzero retcode only dismisses
 * the dialog and shows an error toast.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.KeyboardUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.SendCommentInfo;

import rx.Subscriber;

class ArticleSendCommentSubscriber extends Subscriber {
    final ArticleDetailActivity activity;

    ArticleSendCommentSubscriber(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object t) {
        SendCommentInfo info = (SendCommentInfo) t;
        handleSendComment(info);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        this.activity.dismissLoadingDialog();
        this.activity.showToast(R.string.send_recommend_error);
        this.activity.commentEdit.setHint(this.activity.getString(R.string.resource_put_commend));
    }

    public void handleSendComment(SendCommentInfo info) {
        this.activity.dismissLoadingDialog();
        if (info.retcode != 0) {
            this.activity.showToast(R.string.send_recommend_error);
            return;
        }
        //回复成功
        this.activity.showToast(R.string.send_recommend_ses);
        //隐藏键盘
        KeyboardUtils.hideKeyboard(this.activity);
        //清空回复框内容
        this.activity.commentEdit.setText("");
        // replying is read before it is cleared below, so the reload matches the kind of post that
        // was just sent.
        if (!this.activity.replying) {
            //重新加载评论(跳转到第一页)
            this.activity.page = 1;
            this.activity.loadComments();
        } else {
            this.activity.loadReplies(this.activity.replyInput);
        }
        this.activity.replying = false;
        this.activity.commentInput.id = "resource_" + this.activity.article.id;
        // Tells ArticleCommentSubscriber to scroll to the top and re-enable load-more on its next
        // successful load.
        this.activity.commentsLoaded = true;
        this.activity.commentEdit.setHint(this.activity.getString(R.string.resource_put_commend));
    }
}
