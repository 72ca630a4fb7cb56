/*
 * A Runnable that UpdateHelper posts with a delay; when it runs, it passes the stored
 * version-check observable to the helper's subscribeUpdate.
 */
package edu.evbetra.library.util;

import rx.Observable;

class DelayedUpdateCheck implements Runnable {
    final UpdateHelper helper;
    final Observable observable;

    DelayedUpdateCheck(UpdateHelper helper, Observable observable) {
        super();
        this.helper = helper;
        this.observable = observable;
    }

    @Override
    public void run() {
        helper.subscribeUpdate(observable);
    }
}
