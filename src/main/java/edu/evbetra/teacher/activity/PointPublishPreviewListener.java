/*
 * Click handler on the knowledge-point publish screen that starts the preview screen, passing the
 * activity's isLesson flag as the isLesson extra.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens TeacherPreviewHomeworkActivity in this screen's lesson mode, leaving this screen underneath.
 */
class PointPublishPreviewListener implements View.OnClickListener {
    final TeacherPointPublishActivity activity;
    PointPublishPreviewListener(TeacherPointPublishActivity activity1){
        activity=activity1;
    }
    @Override
    public void onClick(View v) {
        //预览课程
        Intent intent = new Intent(activity, TeacherPreviewHomeworkActivity.class);
        intent.putExtra("isLesson", activity.isLesson);
        activity.startActivity(intent);
    }
}
