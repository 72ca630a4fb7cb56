/*
 * Rx subscriber that casts each emitted item to StatusCode and passes it to handleStatus.
 * Completion and errors are ignored.
 */
package edu.evbetra.teacher.util;

import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

final class StatusCodeSubscriber extends Subscriber {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        handleStatus((StatusCode) o);
    }


    public void handleStatus(StatusCode statusCode) {
        if (statusCode != null && statusCode.getRetcode() != 0) {
        }
    }
}
