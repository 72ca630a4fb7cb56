/*
 * Replaces all children of the fragment's frame layout with its border view, so only that view
 * remains shown.
 */
package edu.evbetra.teacher.analysis;

class RefreshViewsRunnable implements Runnable {
    final CheckHomeWorkFragment fragment;

    RefreshViewsRunnable(CheckHomeWorkFragment checkHomeWorkFragment) {
        this.fragment = checkHomeWorkFragment;
    }

    @Override
    public void run() {
        fragment.frameLayout.removeAllViews();
        fragment.frameLayout.addView(fragment.borderView);
    }
}
