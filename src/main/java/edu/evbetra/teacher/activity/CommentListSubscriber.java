/*
 * Receives a page of comments for the lesson detail screen, merges it into the activity's shared
 * comments list, then refreshes the adapter and ends the pull-to-refresh. Every path, including
 * errors, calls onRefreshComplete so the refresh indicator stops. loadingMore records whether a
 * later empty page should still count as data.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.CurrentPageItem;
import edu.evbetra.teacher.model.WeikeCommentInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

class CommentListSubscriber extends Subscriber<WeikeCommentInfo> {
    final ResourceWeikeDetailActivity activity;
    CommentListSubscriber(ResourceWeikeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.commentList.onRefreshComplete();
    }

    @Override
    public void onNext(WeikeCommentInfo weikeCommentInfo) {
        showComments(weikeCommentInfo);
    }

    /**
     * 初始化控件
     */
    public void showComments(WeikeCommentInfo weikeCommentInfo) {
        activity.dismissLoadingDialog();
        // A non-zero retcode changes nothing but completes the refresh.
        if (weikeCommentInfo.retcode == 0) {
            // Data is appended when the page is non-empty, or when earlier pages have loaded, so
            // an empty later page keeps the existing rows instead of showing the placeholder.
            if (weikeCommentInfo.data != null
                    && (weikeCommentInfo.data.size() != 0 || activity.loadingMore)) {
                activity.loadingMore = true;
                activity.comments.addAll(weikeCommentInfo.data);
                activity.commendCountView.setText(activity.getString(R.string.commend_count, weikeCommentInfo.paging.totalCount));
                activity.commentAdapter.update(activity.comments, activity);
                activity.commentList.onRefreshComplete();

            } else {
                //当没有评论时显示无评论
                activity.comments.clear();
                // An empty first page is replaced by a single placeholder item with an empty
                // realname. Clearing loadingMore means the next empty page shows the placeholder
                // again.
                List<CurrentPageItem> data = new ArrayList<CurrentPageItem>();
                CurrentPageItem noCommens = new CurrentPageItem();
                noCommens.realname = "";
                data.add(noCommens);
                activity.comments.addAll(data);
                activity.commentAdapter.update(activity.comments, activity);
                activity.loadingMore = false;
                activity.commentList.onRefreshComplete();
            }
        } else {
            activity.commentList.onRefreshComplete();
        }
    }
}
