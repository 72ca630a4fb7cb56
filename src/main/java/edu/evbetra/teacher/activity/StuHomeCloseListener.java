/*
 * Closes ClassStuHomeDetailActivity when the attached view is clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class StuHomeCloseListener implements View.OnClickListener {
    final ClassStuHomeDetailActivity activity;

    StuHomeCloseListener(ClassStuHomeDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
