/*
 * Runs on the UI thread once an image has loaded, and renders the getter's HTML text into its text
 * view again.
 */
package edu.evbetra.teacher.activity;

class ImageReadyRunnable implements Runnable {
    final ImageSubscriber owner;

    ImageReadyRunnable(ImageSubscriber subscriber) {
        this.owner = subscriber;
    }

    @Override
    public void run() {
        this.owner.owner.activity.showHtmlText(this.owner.owner.textView, this.owner.owner.text);
    }
}
