/*
 * Runs on the UI thread and calls the activity's setRichText again with the TextView and text
 * stored in the ImageDrawableLoader that started the image request.
 */
package edu.evbetra.teacher.activity;

class BitmapUiRunnable implements Runnable {
    final BitmapSubscriber subscriber;

    BitmapUiRunnable(BitmapSubscriber bitmapSubscriber) {
        this.subscriber = bitmapSubscriber;
    }

    public void run() {
        this.subscriber.drawableLoader.activity.setRichText(this.subscriber.drawableLoader.view, this.subscriber.drawableLoader.url);
    }
}
