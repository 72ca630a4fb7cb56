/*
 * Finishes TeacherAboutUsActivity whenever the view it is set on is clicked, with no result and no
 * other cleanup.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class FinishAboutUsClickListener implements View.OnClickListener {
    final TeacherAboutUsActivity activity;

    FinishAboutUsClickListener(TeacherAboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
