/*
 * Hides the two video cover images on the lesson screen; KnowItemClickListener posts it one second
 * after starting playback, undoing the VISIBLE it set on both.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class HideControllerTask implements Runnable {
    final KnowItemClickListener parent;
    HideControllerTask(KnowItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.activity.videoBkgImage != null)
            parent.activity.videoBkgImage.setVisibility(View.GONE);
        if (parent.activity.videoBkgVideoImage != null)
            parent.activity.videoBkgVideoImage.setVisibility(View.GONE);
    }
}
