/*
 * Gson TypeToken that captures the generic type List<QuestionAnswer> so JSON can be read into a
 * typed list; the adapter reference is only stored.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.QuestionAnswer;

import java.util.List;

class SubQuestionAnswerListTypeToken extends TypeToken<List<QuestionAnswer>> {
	final TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter holder;

	SubQuestionAnswerListTypeToken(TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter holder) {
		super();
		this.holder = holder;
	}
}
