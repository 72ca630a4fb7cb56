/*
 * Click listener that closes the city and district screen by finishing its activity.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * 关闭页面点击监听
 */
class CloseActivityClickListener implements View.OnClickListener {
    final TeacherCityDistrictActivity activity;

    CloseActivityClickListener(TeacherCityDistrictActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No result is set and nothing else is saved, so the screen closes as a plain back step.
        activity.finish();
    }
}
