/*
 * Starts the owner SwitchButton's pending animation, but only when no animation is running.
 */
package edu.evbetra.library.view;

class SwitchCheckRunnable implements Runnable {

    final SwitchButton owner;

    SwitchCheckRunnable(SwitchButton owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isAnimating()) {
            owner.startPendingAnimation();
        }
    }
}
