/*
 * Gson TypeToken subclass that captures List<QuestionAnswer> so JSON can be parsed into that list
 * type; its adapter and activity fields play no part in that.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.QuestionAnswer;

import java.util.List;

class PreviewAnswerListToken extends TypeToken<List<QuestionAnswer>> {
    final TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter;
    final TeacherPreviewHomeworkActivity activity;
    PreviewAnswerListToken(TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter1,TeacherPreviewHomeworkActivity activity1){
        adapter=adapter1;
        activity=activity1;
    }
}
