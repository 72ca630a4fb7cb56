/*
 * Closes the education screen when the attached view is clicked, without saving anything or
 * setting a result.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * finishes the activity on click
 */
class EducationFinishClickListener implements View.OnClickListener {
    final TeacherEducationActivity activity;

    EducationFinishClickListener(TeacherEducationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
