/*
 * Returns the user's choice to the calling screen and finishes. The result code is 1, and the
 * action extra is drop when the question is already selected, otherwise select.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

class QuestionDetailActionListener implements View.OnClickListener {
    final TeacherQuestionDetailActivity activity;

    QuestionDetailActionListener(TeacherQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (activity.selected) {
            intent.putExtra("action", "drop");
        } else {
            intent.putExtra("action", "select");
        }
        activity.setResult(1, intent);
        activity.finish();
    }
}
