/*
 * Rebuilds the class tree on the UI thread after the student fetch fails or returns a non-zero
 * retcode.
 */
package edu.evbetra.teacher.activity;

class ConfirmPublishErrorRunnable implements Runnable {
    final ConfirmPublishStudentSubscriber subscriber;

    ConfirmPublishErrorRunnable(ConfirmPublishStudentSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        subscriber.activity.buildClassTree();
    }
}
