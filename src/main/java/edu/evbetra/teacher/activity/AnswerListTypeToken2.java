package edu.evbetra.teacher.activity;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.QuestionAnswer;

import java.util.List;

/**
 * The same Gson type capture for List<QuestionAnswer> as QuestionAnswerListTypeToken. The holder
 * is not read.
 */
class AnswerListTypeToken2 extends TypeToken<List<QuestionAnswer>> {
	final TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter holder;

	AnswerListTypeToken2(TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter holder) {
		super();
		this.holder = holder;
	}
}
