/*
 * Closes the held TeacherCityProvinceActivity on any click of the view this listener is attached
 * to.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final TeacherCityProvinceActivity activity;

    FinishOnClickListener(TeacherCityProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
