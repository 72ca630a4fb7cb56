/*
 * Click handler that closes the given ClassDetailStudyKnowActivity by calling finish on it, used
 * as a back action.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class StudyKnowBackListener implements View.OnClickListener {
    final ClassDetailStudyKnowActivity activity;

    StudyKnowBackListener(ClassDetailStudyKnowActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
