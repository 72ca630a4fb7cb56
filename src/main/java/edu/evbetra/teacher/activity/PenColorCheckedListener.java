package edu.evbetra.teacher.activity;

import android.widget.RadioGroup;

import edu.evbetra.teacher.R;

/**
 * 笔颜色更改监听
 */
class PenColorCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final TeacherCheckWritenHomeWorkActivity activity;

    PenColorCheckedListener(TeacherCheckWritenHomeWorkActivity activity) {
        this.activity = activity;
    }

    /**
     * With no adapter or current fragment the change is ignored, yet the radio group still shows
     * the new choice. The three pens choose the right, wrong or half-right mark that a tap stamps.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (activity.pagerAdapter != null
                && activity.pagerAdapter.getCurrentFragment() != null) {
            switch (checkedId) {
                case R.id.red_pen:
                    activity.pagerAdapter.getCurrentFragment().onOperate(1);
                    break;
                case R.id.yellow_pen:
                    activity.pagerAdapter.getCurrentFragment().onOperate(2);
                    break;
                case R.id.blue_pen:
                    activity.pagerAdapter.getCurrentFragment().onOperate(3);
                    break;
            }
        }
    }
}
