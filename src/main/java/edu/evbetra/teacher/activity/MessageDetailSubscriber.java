/*
 * Subscribes to a message status request and drops every outcome: completion, errors and the
 * StatusCode result all reach empty methods, so nothing on screen changes.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

/**
 * message status subscriber, ignores the result
 */
class MessageDetailSubscriber extends Subscriber {

    final TeacherMessageDetailActivity activity;

    MessageDetailSubscriber(TeacherMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object statusCode) {
        handleStatus((StatusCode) statusCode);
    }

    public void handleStatus(StatusCode statusCode) {
    }
}
