/*
 * Keeps FlipQuestionActivity in step with its question pager. On a page change it moves the
 * selected state and the leave and show hooks from the old fragment to the new one, then refreshes
 * the title and type label. While a drag is under way it notifies the fragment and hides the
 * action bar.
 */
package edu.evbetra.teacher.activity;

import android.support.v4.view.ViewPager;

/**
 * Page change listener for the question pager
 */
class FlipQuestionPageListener implements ViewPager.OnPageChangeListener {

    private final FlipQuestionActivity activity;

    FlipQuestionPageListener(FlipQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentFragment.onPageLeave();
        activity.currentFragment.setPageSelected(false);
        // The position is stored in control first, because the new fragment, the title and the
        // type label are all read back from it.
        activity.control.setCurrentPosition(position);
        activity.currentFragment = activity.pagerAdapter.getOrCreateFragment(activity.control.getCurrentPosition());
        activity.currentFragment.setPageSelected(true);
        activity.currentFragment.onPageShow();
        activity.titleView.setText(activity.control.getTypeName(activity));
        activity.updateTypeLabel();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state != 0) {
            activity.currentFragment.onPageDragging();
            activity.hideActionBar();
        } else {
            activity.setRequestedOrientation(1);
            activity.currentFragment.onPageShow();
        }
    }

}
