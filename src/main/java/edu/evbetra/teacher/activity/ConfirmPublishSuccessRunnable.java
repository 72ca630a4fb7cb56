/*
 * Rebuilds the class tree on the UI thread once the fetched students have been written to the
 * local cache.
 */
package edu.evbetra.teacher.activity;

class ConfirmPublishSuccessRunnable implements Runnable {
    final ConfirmPublishStudentSubscriber subscriber;

    ConfirmPublishSuccessRunnable(ConfirmPublishStudentSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        subscriber.activity.buildClassTree();
    }
}
