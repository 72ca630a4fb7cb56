/*
 * Gson TypeToken that captures the generic type List<QuestionAnswer> so JSON can be read into a
 * typed list; the adapter reference is only stored.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.QuestionAnswer;

import java.util.List;

class QuestionAnswerListTypeToken extends TypeToken<List<QuestionAnswer>> {
	final TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter holder;

	QuestionAnswerListTypeToken(TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter holder) {
		super();
		this.holder = holder;
	}
}
