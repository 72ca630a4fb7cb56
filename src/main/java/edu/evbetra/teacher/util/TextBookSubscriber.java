/*
 * Receives textbook detail responses and, when retcode is 0, hands each one to a new background
 * thread for caching; other codes are dropped, and errors only print a stack trace.
 */
package edu.evbetra.teacher.util;

import android.content.Context;

import edu.evbetra.teacher.model.VersionTextBookDetailInfo;

import rx.Subscriber;

final class TextBookSubscriber extends Subscriber<VersionTextBookDetailInfo> {

    final Context context;

    TextBookSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(VersionTextBookDetailInfo response) {
        handleTextBook(response);
    }

    public void handleTextBook(final VersionTextBookDetailInfo textBookDetailInfo) {
        if (textBookDetailInfo.retcode == 0) {
            // Each successful response starts its own thread, so onNext returns without waiting
            // for the database write.
            new TextBookCacheThread(this, textBookDetailInfo).start();
        }
    }
}
