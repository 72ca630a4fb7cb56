/*
 * Runs on the main thread and renders the getter's original HTML into its TextView again after an
 * image loads.
 */
package edu.evbetra.teacher.util;

class ImageSetterTask implements Runnable {
    final ImageLoadSubscriber subscriber;

    ImageSetterTask(ImageLoadSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        CommonUtils.setFormattedText(subscriber.htmlGetter.textView,  subscriber.htmlGetter.html);
    }
}
