/*
 * Leaves SpecialDetailActivity after clearing shared state. The default preview questions in
 * TeacherDatabase and the special video and knowledge values in AppConfig are cleared before the
 * activity finishes.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.cache.TeacherDatabase;

class LogoutClickListener implements View.OnClickListener {
    final SpecialDetailActivity activity;

    LogoutClickListener(SpecialDetailActivity p) {
        activity = p;
    }

    @Override
    public void onClick(View view) {
        TeacherDatabase.getInstance().deleteDefaultPreviewQuestions();
        AppConfig.setSpecialVideo(null);
        AppConfig.setSpecialKnow(null);
        activity.finish();
    }
}
