/*
 * Click listener that closes the class detail student activity it was created with by calling
 * finish on it, whichever view was clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class ClassDetailFinishListener implements View.OnClickListener {
    final ClassDetailStudentFragmentActivity activity;

    ClassDetailFinishListener(ClassDetailStudentFragmentActivity classDetailActivity) {
        this.activity = classDetailActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
