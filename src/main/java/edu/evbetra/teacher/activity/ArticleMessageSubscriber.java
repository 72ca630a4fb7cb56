/*
 * Receives a message list for ArticleClassifyActivity: it closes the loading dialog, and only when
 * retcode is 0 it appends the data, refreshes the adapter and ends the pull-to-refresh. An error
 * only closes the dialog.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.MessageListInfo;

import rx.Subscriber;

class ArticleMessageSubscriber extends Subscriber<MessageListInfo> {
    final ArticleClassifyActivity activity;

    ArticleMessageSubscriber(ArticleClassifyActivity activity) {
        this.activity = activity;
    }

    public void onCompleted() {
    }

    public void onError(Throwable th) {
        this.activity.dismissLoadingDialog();
    }

    public void onNext(MessageListInfo messageListInfo) {
        showMessages(messageListInfo);
    }

    public void showMessages(MessageListInfo messageListInfo) {
        this.activity.dismissLoadingDialog();
        if (messageListInfo.retcode == 0) {
            // Items are appended rather than replaced, so each successful load adds to the entries
            // already shown.
            this.activity.items.addAll(messageListInfo.data);
            this.activity.adapter.notifyDataSetChanged();
            this.activity.listView.onRefreshComplete();
        }
    }
}
