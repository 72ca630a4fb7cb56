/*
 * Click handler that closes the homework preview screen by calling finish on the held activity.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class HomeworkPreviewCloseListener implements View.OnClickListener {
    final TeacherPreviewHomeworkActivity activity;
    HomeworkPreviewCloseListener(TeacherPreviewHomeworkActivity activity1){
       activity=activity1;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
