/*
 * Deletes one question from the preview list: it removes it from the adapter, puts it at the front
 * of deletedQuestions for undo, deletes it from the database and sets result code 5. The screen
 * also finishes once the activity's question list is empty.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;

class QuestionDeleteListener implements View.OnClickListener {
    final TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter;
    final int position;
    final QuestionDetailInfo question;
    QuestionDeleteListener(TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter1, int i, QuestionDetailInfo q){
        adapter=adapter1;
        position=i;
        question=q;
    }
    public void onClick(View v) {
        // position is the index captured when the listener was created, so the list must still
        // have that index.
        adapter.questions.remove(position);
        // Inserting at the front makes the recover action restore the newest deletion first.
        adapter.activity.deletedQuestions.add(0, question);
        adapter.activity.updateRecoverButton();
        adapter.notifyDataSetChanged();
        TeacherDatabase.getInstance().deletePreviewQuestion(question);
        Toast.makeText(adapter.activity.getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
        if(adapter.activity.questions.size()==0){
            adapter.activity.setResult(5);
            adapter.activity.finish();
        }else {
            adapter.activity.setResult(5);
        }
    }
}
