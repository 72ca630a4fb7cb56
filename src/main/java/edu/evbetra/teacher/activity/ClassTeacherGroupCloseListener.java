/*
 * Click handler that ends the ClassTeacherGroupActivity instance it was built with by calling
 * finish().
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class ClassTeacherGroupCloseListener implements View.OnClickListener {

    final ClassTeacherGroupActivity activity;

    ClassTeacherGroupCloseListener(ClassTeacherGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
