/*
 * Closes SpecialHomeActivity after deleting the default preview questions from TeacherDatabase, so
 * they are cleared before the screen is left.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.cache.TeacherDatabase;

class SpecialHomeCloseClickListener implements View.OnClickListener {
    final SpecialHomeActivity activity;

    SpecialHomeCloseClickListener(SpecialHomeActivity p) {
        activity = p;
    }

    @Override
    public void onClick(View view) {
        TeacherDatabase.getInstance().deleteDefaultPreviewQuestions();
        activity.finish();
    }
}
