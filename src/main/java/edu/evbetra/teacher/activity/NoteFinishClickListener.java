/*
 * Closes the held TeacherClassNoteActivity on any click of the view this listener is attached to.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class NoteFinishClickListener implements View.OnClickListener {
    final TeacherClassNoteActivity activity;

    NoteFinishClickListener(TeacherClassNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
