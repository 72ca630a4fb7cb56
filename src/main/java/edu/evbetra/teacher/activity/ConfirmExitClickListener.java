/*
 * Positive button of the leave-screen dialog. It clears local files, closes the dialog, pops the
 * top fragment at once, then closes the screen.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

/**
 * 确认退出监听
 */
class ConfirmExitClickListener implements DialogInterface.OnClickListener {

    final TeacherCheckWritenHomeWorkActivity activity;

    ConfirmExitClickListener(TeacherCheckWritenHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Local files are deleted first, so leaving discards unsent work.
        activity.deleteLocalFiles();
        dialog.dismiss();
        // The pop runs synchronously, so the fragment is gone before closeScreen runs.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.closeScreen();
    }
}
