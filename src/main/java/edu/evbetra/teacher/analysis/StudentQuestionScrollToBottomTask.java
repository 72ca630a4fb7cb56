/*
 * Scrolls the question fragment's root scroll view to its bottom, posted after the video container
 * returns to normal size.
 */
package edu.evbetra.teacher.analysis;

import android.view.View;

class StudentQuestionScrollToBottomTask implements Runnable
{
    final LayoutToggleCallback callback;

    StudentQuestionScrollToBottomTask(LayoutToggleCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.rootScrollView.fullScroll(View.FOCUS_DOWN);
    }
}
