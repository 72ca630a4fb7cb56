/*
 * Delayed task from ResourceSearchClickListener that moves the resource grid selection to position
 * 3 after a keyword search.
 */
package edu.evbetra.teacher.activity;

class ResourceSearchSelectRunnable implements Runnable {
    final ResourceSearchClickListener owner;

    ResourceSearchSelectRunnable(ResourceSearchClickListener resourceSearchClickListener) {
        this.owner = resourceSearchClickListener;
    }

    @Override
    public void run() {
        this.owner.activity.resourceGridView.setSelection(3);
    }
}
