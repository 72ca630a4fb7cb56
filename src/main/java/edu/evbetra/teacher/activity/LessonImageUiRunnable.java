/*
 * Runs on the UI thread and passes the getter's stored view and text back to the activity's
 * setRichText.
 */
package edu.evbetra.teacher.activity;

class LessonImageUiRunnable implements Runnable{

    final private LessonImageSubscriber subscriber;

    LessonImageUiRunnable(LessonImageSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        subscriber.imageGetter.activity.setRichText(subscriber.imageGetter.view, subscriber.imageGetter.text);
    }
}
