/*
 * Opens TeacherSearchOneQuestionDetailActivity for the tapped question row, passing the question's
 * id as qid, its type as qtype and ishide set to true.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.teacher.model.OneYjLessonsDetailInfo;

class QuestionItemClickListener implements AdapterView.OnItemClickListener {
	final TeacherOneYjLessonsDetailActivity activity;

	QuestionItemClickListener(TeacherOneYjLessonsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OneYjLessonsDetailInfo.QuestionList question = (OneYjLessonsDetailInfo.QuestionList) parent.getAdapter().getItem(position);
		// Rows with no item, or with an id of 0, have no question to open, so the tap is ignored.
		if (question == null || 0 == question.id) {
			return;
		}
		long qid = question.id;
		String type = question.type;
		Intent intent = new Intent(activity, TeacherSearchOneQuestionDetailActivity.class);
		intent.putExtra("qid", qid);
		intent.putExtra("qtype", type);
		intent.putExtra("ishide", true);
		activity.startActivity(intent);
	}
}
