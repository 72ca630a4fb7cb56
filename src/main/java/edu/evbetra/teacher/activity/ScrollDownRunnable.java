/*
 * Scrolls the scroll view of ClassStudentHomeSubActivity to its bottom when run.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class ScrollDownRunnable implements Runnable {
    final ClassStudentHomeSubActivity activity;

    ScrollDownRunnable(ClassStudentHomeSubActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
