package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;

import java.util.ArrayList;
import java.util.List;

class TreeDetailDoneListener implements View.OnClickListener {

    final TeacherTreeItemDetailActivity activity;

    TreeDetailDoneListener(TeacherTreeItemDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only lesson mode batches its picks for this point. Other modes write to TeacherDatabase
        // on each tick in QuestionPickCheckListener, so Done just closes the screen.
        if(activity.lessonQuestions.size() > 0 && activity.isLesson){
            List<QuestionDetailInfo> questionLessonDetails = new ArrayList<>(activity.lessonQuestions.values());
            TeacherDatabase.getInstance().insertPreviewQuestions(questionLessonDetails);
        }

        activity.finish();
    }
}
