/*
 * Opens TeacherSearchOneQuestionDetailActivity for a previewed question, passing its id, type and
 * name. The result comes back to the activity under request code 12.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.model.QuestionDetailInfo;

class QuestionDetailClickListener implements View.OnClickListener {
    final TeacherPreviewHomeworkActivity.QuestionPreviewAdapter holder;
    final QuestionDetailInfo info;

    QuestionDetailClickListener(TeacherPreviewHomeworkActivity.QuestionPreviewAdapter holder, QuestionDetailInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.activity, TeacherSearchOneQuestionDetailActivity.class);
        intent.putExtra("qid", info.id);
        intent.putExtra("qtype", info.type);
        intent.putExtra("title", info.name);
        // selected is passed as true here whatever the question's state.
        intent.putExtra("selected", true);
        holder.activity.startActivityForResult(intent, 12);
    }
}
