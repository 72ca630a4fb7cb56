/*
 * Posted to the UI thread after the student data is stored. It calls buildTree on the publish
 * activity.
 */
package edu.evbetra.teacher.activity;

class StudentListSuccessRunnable implements Runnable {
    final StudentListSubscriber subscriber;

    StudentListSuccessRunnable(StudentListSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        subscriber.activity.buildTree();
    }
}
