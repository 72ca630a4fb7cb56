/*
 * Toggles a tapped option in a question's option list and writes the result back to the question.
 * SubQuestionAdapter flips the row's selection, and its buildSelectedJson output then replaces
 * question.requireprocess, the same field the subscribers fill from the lesson JSON.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.teacher.model.OneYjLessonsDetailInfo;

class YjLessonOptionItemClickListener implements AdapterView.OnItemClickListener {
	final TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter adapter;
	final TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter.SubQuestionAdapter viewHolder;
	final OneYjLessonsDetailInfo.QuestionList question;

	YjLessonOptionItemClickListener(TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter adapter, TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter.SubQuestionAdapter viewHolder, OneYjLessonsDetailInfo.QuestionList question) {
		this.adapter = adapter;
		this.viewHolder = viewHolder;
		this.question = question;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		viewHolder.toggleSelection(position);
		// The value is rebuilt on every tap, so requireprocess matches the current selection.
		question.requireprocess = viewHolder.buildSelectedJson();
	}
}
