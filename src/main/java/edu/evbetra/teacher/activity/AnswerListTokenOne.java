/*
 * Gson TypeToken subclass that captures the generic type List<QuestionAnswer>, so a JSON array can
 * be parsed into that list type.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.QuestionAnswer;

import java.util.List;

class AnswerListTokenOne extends TypeToken<List<QuestionAnswer>>  {
    final TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter;
    AnswerListTokenOne(TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter1){
        adapter=adapter1;
    }
}
