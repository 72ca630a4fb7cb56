/*
 * Opens TeacherCheckWritenHomeWorkActivity from SolveQuestionDetailActivity when the bound view is
 * clicked. The intent carries no extras, so the new screen gets no data from here.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

class CheckHomeworkClickListener implements View.OnClickListener {
    final SolveQuestionDetailActivity activity;

    CheckHomeworkClickListener(SolveQuestionDetailActivity p) {
        activity = p;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, TeacherCheckWritenHomeWorkActivity.class);
        activity.startActivity(intent);
    }
}
