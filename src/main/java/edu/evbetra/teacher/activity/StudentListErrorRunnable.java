/*
 * Posted to the UI thread after a failed student list load. It still calls buildTree on the
 * publish activity.
 */
package edu.evbetra.teacher.activity;

class StudentListErrorRunnable implements Runnable {
    final StudentListSubscriber subscriber;

    StudentListErrorRunnable(StudentListSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        subscriber.activity.buildTree();
    }
}
