/*
 * Click handler for the select-all checkbox that passes the checkbox's new checked state to the
 * adapter's setAllNeedProcess.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class PreviewCheckListener implements View.OnClickListener {
    final TeacherPreviewHomeworkActivity activity;
    PreviewCheckListener(TeacherPreviewHomeworkActivity activity1){
        activity=activity1;
    }
    @Override
    public void onClick(View v) {
        if (activity.selectAllCheckBox.isChecked()) {
            activity.adapter.setAllNeedProcess(true);
        } else {
            activity.adapter.setAllNeedProcess(false);
        }
    }
}
