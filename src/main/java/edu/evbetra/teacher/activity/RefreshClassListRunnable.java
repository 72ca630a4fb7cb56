/*
 * AllStudentListSubscriber posts this to the UI thread after filling classList. run() calls
 * loadTree() on that subscriber's activity.
 */
package edu.evbetra.teacher.activity;

class RefreshClassListRunnable implements Runnable {
    final AllStudentListSubscriber subscriber;

    RefreshClassListRunnable(AllStudentListSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        this.subscriber.activity.loadTree();
    }
}
