/*
 * Copies the current state of the activity's addTaskCheckBox to every sub-question in the question
 * adapter. All are selected when it is checked and all are cleared otherwise.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class PreviewToggleClickListener implements View.OnClickListener {
    final SpecialPreviewActivity activity;

    PreviewToggleClickListener(SpecialPreviewActivity p) {
        activity = p;
    }

    @Override
    public void onClick(View view) {
        if (activity.addTaskCheckBox.isChecked()) {
            activity.adapter.setAllSubQuestionsSelected(true);
        } else {
            activity.adapter.setAllSubQuestionsSelected(false);
        }
    }
}
