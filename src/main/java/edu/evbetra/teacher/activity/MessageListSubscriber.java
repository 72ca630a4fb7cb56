/*
 * Rx subscriber for the paper library's message list: a successful response refreshes the banner
 * with the top news and passes the article data to the article adapter with the refresh flag given
 * at construction. The loading dialog is closed and the pull-to-refresh list is told the refresh
 * is complete whether the request succeeds, fails or returns a nonzero retcode.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.MessageListInfo;

import rx.Subscriber;

class MessageListSubscriber extends Subscriber {
    final TeacherPaperLibraryActivity activity;
    final boolean refresh;

    MessageListSubscriber(TeacherPaperLibraryActivity activity1,boolean refresh1){
        activity=activity1;
        refresh=refresh1;
    }
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        activity.dismissLoadingDialog();
        activity.listView.onRefreshComplete();
        ToastUtils.showToast(activity.getApplicationContext(),R.string.message_article_error);
    }

    @Override
    public void onNext(Object o) {
        handleMessageList((MessageListInfo) o);
    }
    public void handleMessageList(MessageListInfo messageListInfo){
        activity.dismissLoadingDialog();
        if(messageListInfo.retcode==0){
            // bannerItems is refilled with the same list the banner gets, so click positions in
            // PaperLibraryBannerItemClickListener index the items shown.
            activity.bannerItems.clear();
            activity.bannerItems.addAll(messageListInfo.top_news_list);
            activity.banner.setData(messageListInfo.top_news_list);
            // Turning every 3000 ms starts only with more than one banner item; a single item
            // stays still.
            if(activity.bannerItems.size()>1) {
                activity.banner.startTurning(3000L);
            }
            activity.articleAdapter.updateArticles(messageListInfo.data, refresh);
        }
        // Runs for any retcode, so the pull indicator stops even when the response is rejected.
        activity.listView.onRefreshComplete();

    }
}
