/*
 * Re-renders the getter's source HTML into its text view through the activity's setFormattedText,
 * so a newly loaded image can appear.
 */
package edu.evbetra.teacher.activity;

class ImageLoadRunnable implements Runnable {
    final ImageLoadSubscriber subscriber;

    ImageLoadRunnable(ImageLoadSubscriber subscriber1){
        subscriber=subscriber1;
    }
    @Override
    public void run() {
        subscriber.holder.activity.setFormattedText(subscriber.holder.textView, subscriber.holder.source);
    }
}
