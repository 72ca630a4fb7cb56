/*
 * Each click starts TeacherPrivateActivity from StudyActivity with a plain Intent that has no
 * extras. StudyActivity is not finished and stays underneath.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

class OpenTeacherPrivateClickListener implements View.OnClickListener {
    final StudyActivity activity;

    OpenTeacherPrivateClickListener(StudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, TeacherPrivateActivity.class);
        this.activity.startActivity(intent);
    }
}
