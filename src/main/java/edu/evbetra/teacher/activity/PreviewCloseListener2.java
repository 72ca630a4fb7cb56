package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Finishes the preview; any result set earlier, such as 5 after a delete, is kept.
 */
class PreviewCloseListener2 implements View.OnClickListener {
    final TeacherPreviewHomeworkActivity activity;
    PreviewCloseListener2(TeacherPreviewHomeworkActivity activity1){
       activity=activity1;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
