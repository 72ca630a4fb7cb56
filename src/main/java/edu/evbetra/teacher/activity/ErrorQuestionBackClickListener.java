/*
 * Handles the back button on the error question screen: in lesson mode, questions picked into the
 * in-memory lessonQuestions map are written to the preview question table before the activity
 * finishes.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * back click listener
 */
class ErrorQuestionBackClickListener implements View.OnClickListener {

    final TeacherErrorQuestionActivity activity;

    ErrorQuestionBackClickListener(TeacherErrorQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        /**
         * save selected questions then back to previous page
         */
        if (activity.lessonQuestions.size() > 0 && activity.isLesson) {
            // Homework picks are inserted at the moment they are made, so only lesson picks are
            // saved here; the map values are copied into a list for the insert.
            List<QuestionDetailInfo> questions = new ArrayList<>(activity.lessonQuestions.values());
            TeacherDatabase.getInstance().insertPreviewQuestions(questions);
        }
        activity.finish();
    }
}
