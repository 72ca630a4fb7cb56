/*
 * Listens for page changes in the picture pager of the homework check screen. On each new page it
 * resets the tool to the red pen, rewrites the position label and refreshes the voice count for
 * that picture.
 */
package edu.evbetra.teacher.activity;

import android.support.v4.view.ViewPager;

import edu.evbetra.teacher.R;

/**
 * 图片切换监听
 */
class PagePositionChangeListener implements ViewPager.OnPageChangeListener {

    final TeacherCheckWritenHomeWorkActivity activity;

    PagePositionChangeListener(TeacherCheckWritenHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each page change selects the red pen. This also triggers the pen listener, so the new
        // page starts with that tool.
        activity.toolRadioGroup.check(R.id.red_pen);
        // The label shows a one-based position over the number of write-process pictures for the
        // current student and question. Page 0 of 3 gives the arguments 1 and 3.
        activity.picturePositionText.setText(activity.getString(R.string.pic_position,
                position + 1, activity.getWriteProcess(activity.studentId, activity.questionIndex).size()));
        activity.refreshVoiceCount();
    }
}
