/*
 * Receives the version response and asks the helper for a dialog only when the return code is 0
 * and the url is non-empty; the force flag picks which kind of dialog.
 */
package edu.evbetra.library.util;

import android.text.TextUtils;

import edu.evbetra.library.model.StatusCode;

import rx.Subscriber;

class UpdateSubscriber extends Subscriber {
    final UpdateHelper helper;

    UpdateSubscriber(UpdateHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public void onCompleted() {
    }

    /**
     * Errors are dropped: no dialog and no message appear.
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object t) {
        // The subscriber is raw, so each item is cast; an item that is not a StatusCode throws
        // ClassCastException.
        StatusCode version = (StatusCode) t;
        handleStatus(version);
    }

    public void handleStatus(StatusCode version) {
        if (version.getRetcode() == 0) {
            String url = version.getUrl();
            if (!TextUtils.isEmpty(url)) {
                helper.showUpdateDialog(url, version.desc, version.isForce());
            }
        }
    }
}
