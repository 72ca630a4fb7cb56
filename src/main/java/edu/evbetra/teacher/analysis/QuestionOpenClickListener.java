/*
 * Opens a student's answer for one question in one of two activities, chosen from adapter and
 * fragment state. A single answer outside the flagFrom mode goes to the checking screen. So do
 * answers the teacher has not modified that are not type 3 without a right answer. Everything else
 * opens the note result screen with the image list. Each path starts the activity with request
 * code 1.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import edu.evbetra.teacher.activity.TeacherCheckWritenHomeWorkActivity;
import edu.evbetra.teacher.activity.TeacherHomeWorkNoteResultActivity;

import java.io.Serializable;

class QuestionOpenClickListener implements View.OnClickListener {
    final StudentQuestionFragment.ProcessAdapter adapter;
    final int position;

    QuestionOpenClickListener(StudentQuestionFragment.ProcessAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Single-answer case: it opens the checking screen, even for answers the teacher already
        // modified.
        if(1 == adapter.totalCount && !adapter.fragment.flagFrom) {
            intent.setClass(adapter.fragment.getActivity(), TeacherCheckWritenHomeWorkActivity.class);
            // Paper results always use operator_type 1; otherwise 1 only for question type 3 with
            // no right answer, for example type 3 with hasRightAnswer false gives 1 and type 2
            // gives 0.
            if("paper".equals(adapter.fragment.resultFrom)) {
                intent.putExtra("operator_type", 1);
            }else {
                int i = 3 == adapter.questionType && !adapter.hasRightAnswer? 1:0;
                intent.putExtra("operator_type", i);
            }
            intent.putExtra("PROCESS_POSITION", position);
            intent.putExtra("QUESTION_INDEX", adapter.index);
            intent.putExtra("qtype", adapter.params.questionType);
            intent.putExtra("qid", adapter.params.questionId);
            intent.putExtra("taskid", adapter.params.taskId);
            intent.putExtra("STUDENT_ID", adapter.params.studentId);
            intent.putExtra("result_from", adapter.fragment.resultFrom);
            intent.putExtra("student_list", (Serializable) adapter.fragment.studentList);

        }else {
            // This condition excludes type 3 questions without a right answer, so the
            // operator_type computed below is always 0 here.
            if(1 != adapter.hasTeacherModify && (3 != adapter.questionType || adapter.hasRightAnswer) && !adapter.fragment.flagFrom) {
                intent.setClass(adapter.fragment.getActivity(), TeacherCheckWritenHomeWorkActivity.class);
                int i = 3 == adapter.questionType && !adapter.hasRightAnswer? 1:0;
                intent.putExtra("operator_type", i);
                intent.putExtra("PROCESS_POSITION", position);
                intent.putExtra("QUESTION_INDEX", adapter.index);
                intent.putExtra("qtype", adapter.params.questionType);
                intent.putExtra("qid", adapter.params.questionId);
                intent.putExtra("taskid", adapter.params.taskId);
                intent.putExtra("STUDENT_ID", adapter.params.studentId);
                intent.putExtra("student_list", (Serializable) adapter.fragment.studentList);
                Gson gson = new Gson();
                // The summary is passed as a JSON string so it fits in the intent as a plain
                // extra.
                intent.putExtra("summary", gson.toJson((Object) adapter.summary));

            }else {
                Gson gson = new Gson();
                intent.setClass(adapter.fragment.getActivity(), TeacherHomeWorkNoteResultActivity.class);
                // Images are serialized to JSON so the note result screen can rebuild the list.
                intent.putExtra("imgs", gson.toJson(adapter.items));
                intent.putExtra("wkps", adapter.fragment.wkpsJson);
                intent.putExtra("ratio", adapter.ratio);
                intent.putExtra("PROCESS_POSITION", position);
            }
        }

        // Started from the fragment, so the result returns to the fragment's onActivityResult with
        // request code 1.
        adapter.fragment.startActivityForResult(intent, 1);
    }
}
