/*
 * Receives unread notice counts and, on retcode 0, stores the count in AppConfig; errors and
 * completion do nothing.
 */
package edu.evbetra.teacher.util;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.model.NoticeUnReadCountInfo;

import rx.Subscriber;

final class UnreadCountSubscriber extends Subscriber<NoticeUnReadCountInfo> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(NoticeUnReadCountInfo response) {
        handleUnreadCount(response);
    }

    public void handleUnreadCount(NoticeUnReadCountInfo response) {
        if (response.retcode == 0) {
            // response.data must be non-null whenever retcode is 0, or this line throws
            // NullPointerException.
            AppConfig.setMessageCount(response.data.count);
        }
    }
}
