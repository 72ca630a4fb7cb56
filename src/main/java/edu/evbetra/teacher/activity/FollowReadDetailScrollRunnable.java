/*
 * Scrolls FollowReadDetailActivity's scroll view all the way to the top; the runnable keeps no
 * state besides the activity.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Scroll runnable
 */
class FollowReadDetailScrollRunnable implements Runnable {

    private final FollowReadDetailActivity activity;

    FollowReadDetailScrollRunnable(FollowReadDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollview.fullScroll(View.FOCUS_UP);
    }

}
