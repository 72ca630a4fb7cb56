/*
 * Click listener on the recording dialog: it closes the dialog, then stops the activity's current
 * recording.
 */
package edu.evbetra.teacher.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭dialog并停止录音的点击监听
 */
class DialogDismissClickListener implements View.OnClickListener{
    final TeacherCheckWritenHomeWorkActivity activity;
    final Dialog dialog;

    DialogDismissClickListener(TeacherCheckWritenHomeWorkActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Stopping comes after dismissing, so the recording ends even though the dialog is already
        // gone.
        activity.stopRecording();
    }
}
