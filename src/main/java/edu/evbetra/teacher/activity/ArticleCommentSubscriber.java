/*
 * Receives one page of article comments for ArticleDetailActivity and merges it into the comment
 * list. The activity's loadMode chooses the path: 2 appends the page to the adapter's current
 * items, and any other value replaces them. Errors and nonzero retcodes both dismiss the loading
 * dialog and reset loadMode to 0. After a successful load or an error, the input hint returns to
 * the default comment prompt.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.view.recyclerview.LoadMoreFooterView;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ArticleCommentInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

class ArticleCommentSubscriber extends Subscriber {
    final ArticleDetailActivity activity;

    ArticleCommentSubscriber(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object t) {
        ArticleCommentInfo info = (ArticleCommentInfo) t;
        handleComments(info);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        this.activity.dismissLoadingDialog();
        // undoLoadMore must run before loadMode is reset to 0, because it only acts when loadMode
        // is 2.
        undoLoadMore();
        this.activity.loadMode = 0;
        this.activity.commentEdit.setHint(this.activity.getString(R.string.resource_put_commend));
    }

    /** A failed load-more: the same page is asked for again next time, and the footer hides. */
    private void undoLoadMore() {
        if (this.activity.loadMode == 2) {
            this.activity.page--;
            this.activity.footerView.setStatus(LoadMoreFooterView.Status.GONE);
        }
    }

    public void handleComments(ArticleCommentInfo info) {
        this.activity.dismissLoadingDialog();
        // A nonzero retcode resets loadMode and gives back a page that load-more asked for. The
        // list and the count are left unchanged.
        if (info.retcode != 0) {
            undoLoadMore();
            this.activity.loadMode = 0;
        } else {
            if (this.activity.loadMode == 2) {
                //加载状态
                List data = new ArrayList<>();
                // A non-empty page is appended to the items already shown. A null or empty page
                // means there are no more comments, so the footer shows THE_END and load-more is
                // switched off.
                if (info.data != null && info.data.size() != 0) {
                    //还有更多
                    data.addAll(this.activity.commentAdapter.getItems());
                    data.addAll(info.data);
                    this.activity.commentAdapter.replaceItems(data);
                    this.activity.footerView.setStatus(LoadMoreFooterView.Status.GONE);
                } else {
                    //已无更多评论
                    this.activity.footerView.setStatus(LoadMoreFooterView.Status.THE_END);
                    this.activity.commentRecyclerView.setLoadMoreEnabled(false);
                }
            } else {
                //刷新状态
                this.activity.commentAdapter.replaceItems(info.data);
            }
            //更新评论数
            this.activity.commentCountView.setText("(" + info.paging.totalCount + ")");
            // ArticleSendCommentSubscriber sets this flag after a successful post, and every
            // successful load clears it, so the scroll and the re-enable happen once per post.
            if (this.activity.commentsLoaded) {
                //发表评论后滚回顶部并重新开启加载更多
                this.activity.layoutManager.scrollToPosition(0);
                this.activity.commentRecyclerView.setLoadMoreEnabled(true);
            }
            this.activity.commentsLoaded = false;
            this.activity.loadMode = 0;
            this.activity.commentEdit.setHint(this.activity.getString(R.string.resource_put_commend));
        }
    }
}
