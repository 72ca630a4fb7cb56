/*
 * AllStudentListSubscriber posts this to the UI thread when its stream fails. run() calls
 * loadTree() on that subscriber's activity.
 */
package edu.evbetra.teacher.activity;

class HideLoadingRunnable implements Runnable {
    final AllStudentListSubscriber subscriber;

    HideLoadingRunnable(AllStudentListSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        this.subscriber.activity.loadTree();
    }
}
