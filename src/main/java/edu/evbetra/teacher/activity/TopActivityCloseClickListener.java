/*
 * Click listener that finishes the resource top activity it was created with, whichever view was
 * clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class TopActivityCloseClickListener implements View.OnClickListener {
    final TeacherResourceTopActivity activity;

    TopActivityCloseClickListener(TeacherResourceTopActivity teacherResourceTopActivity) {
        this.activity = teacherResourceTopActivity;
    }


    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
