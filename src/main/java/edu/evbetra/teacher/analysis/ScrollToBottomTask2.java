package edu.evbetra.teacher.analysis;

import android.view.View;

/**
 * Scrolls the fragment's root scroll view to the bottom. LayoutToggleCallback posts it after
 * leaving enlarged mode.
 */
class ScrollToBottomTask2 implements Runnable
{
    final LayoutToggleCallback callback;

    ScrollToBottomTask2(LayoutToggleCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.rootScrollView.fullScroll(View.FOCUS_DOWN);
    }
}
