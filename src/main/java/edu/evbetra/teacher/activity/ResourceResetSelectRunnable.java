/*
 * Delayed task from ResourceResetClickListener that moves the resource grid selection to position
 * 3 after the reset has started reloading.
 */
package edu.evbetra.teacher.activity;

class ResourceResetSelectRunnable implements Runnable {
    final ResourceResetClickListener owner;

    ResourceResetSelectRunnable(ResourceResetClickListener resourceResetClickListener) {
        this.owner = resourceResetClickListener;
    }

    @Override
    public void run() {
        this.owner.activity.resourceGridView.setSelection(3);
    }
}
