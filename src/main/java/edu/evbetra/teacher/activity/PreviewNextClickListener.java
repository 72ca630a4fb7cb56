/*
 * Handles the preview screen's next button: in lesson mode it opens the lesson detail screen,
 * otherwise it opens the confirm-publish screen with the serialized questions and the preview
 * flag.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

class PreviewNextClickListener implements View.OnClickListener {
    final TeacherPreviewHomeworkActivity activity;
    PreviewNextClickListener(TeacherPreviewHomeworkActivity activity1){
        activity=activity1;
    }

    @Override
    public void onClick(View v) {
        // The button is disabled and re-enabled within this same call, around startActivity.
        v.setClickable(false);
        if(activity.lessonMode){  //一课一练

            Intent intent=new Intent(activity,TeacherOneYjLessonsDetailActivity.class);
            // The content extra carries the lessonMode boolean, which is true on this branch.
            intent.putExtra("content",activity.lessonMode);
            activity.startActivity(intent);

        }else {//作业模式
            Intent intent = new Intent(activity, TeacherConfirmPublishActivity.class);
            intent.putExtra("pre_list", activity.serializeQuestions());
            intent.putExtra("isPreview", activity.previewMode);
            activity.startActivity(intent);
        }
        v.setClickable(true);
    }
}
