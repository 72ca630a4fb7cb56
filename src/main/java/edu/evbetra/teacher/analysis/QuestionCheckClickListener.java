/*
 * Toggles whether a question is part of the lesson preview set, keeping the question flag, check
 * box, fragment tally and stored preview list in step. Selecting is refused once TeacherDatabase
 * already holds 100 preview questions. Otherwise it builds a QuestionDetailInfo, adds it to the
 * fragment's taskDetails under its id combined with its type, raises selectedCount, refreshes the
 * summary label and inserts the entry. Deselecting reverses each of these steps.
 */
package edu.evbetra.teacher.analysis;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.model.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

class QuestionCheckClickListener implements View.OnClickListener {
    final SpecialSubjectFragment.QuestionListAdapter fragment;
    final QuestionInfo question;
    final SpecialSubjectFragment.QuestionListAdapter.QuestionViewHolder holder;

    QuestionCheckClickListener(SpecialSubjectFragment.QuestionListAdapter questionListAdapter, QuestionInfo question, SpecialSubjectFragment.QuestionListAdapter.QuestionViewHolder holder) {
        this.question = question;
        this.fragment = questionListAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Filled only as far as each branch needs: fully for insertion, with just id, type and
        // taskTypeLesson for deletion.
        QuestionDetailInfo questionDetailInfo = new QuestionDetailInfo();
        if (!question.isChecked) {
            // The cap counts every stored preview question, not only those chosen from this list.
            if (TeacherDatabase.getInstance().getPreviewQuestions().size() >= 100) {
                ((CheckBox)v).setChecked(false);
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(fragment.fragment.getActivity(), R.string.publish_question_limited, 0).show();
            } else {
                question.isChecked = true;
                questionDetailInfo.name = question.name;
                // The type comes from the fragment's current search, while deselection uses
                // question.type, so the removal key matches only when those two are equal.
                questionDetailInfo.type = fragment.fragment.searchInput.question_type;
                questionDetailInfo.id = question.id;
                questionDetailInfo.content = question.content;
                questionDetailInfo.answer = question.answer;
                // An empty JSON array, as there are no process requirements.
                questionDetailInfo.requireprocess = "[]";
                questionDetailInfo.level = question.level;
                // Marks the entry as a lesson question; SpecialVideoFragment.loadData counts only
                // entries with this value.
                questionDetailInfo.taskTypeLesson = 1;
                questionDetailInfo.createtime = System.currentTimeMillis();
                questionDetailInfo.listenurl = question.listenurl;
                holder.selectCheckBox.setChecked(true);

                fragment.fragment.taskDetails.put(questionDetailInfo.id+questionDetailInfo.type, questionDetailInfo);
                fragment.fragment.selectedCount++;
                // Label arguments: 1 or 0 for a chosen video, 1 or 0 for a chosen knowledge item,
                // then the question count.
                fragment.fragment.previewText.setText(fragment.fragment.getString(R.string.special_subject_number, AppConfig.getSpecialVideo()==null?0:1, AppConfig.getSpecialKnow()==null?0:1, fragment.fragment.selectedCount));

                List<QuestionDetailInfo> infos = new ArrayList<QuestionDetailInfo>();
                infos.add(questionDetailInfo);
                TeacherDatabase.getInstance().insertPreviewQuestions(infos);
            }
        } else {
            question.isChecked = false;
            questionDetailInfo.type = question.type;
            questionDetailInfo.id = question.id;
            questionDetailInfo.taskTypeLesson = 1;
            holder.selectCheckBox.setChecked(false);

            fragment.fragment.taskDetails.remove(questionDetailInfo.id+questionDetailInfo.type);
            fragment.fragment.selectedCount--;
            fragment.fragment.previewText.setText(fragment.fragment.getString(R.string.special_subject_number, AppConfig.getSpecialVideo()==null?0:1, AppConfig.getSpecialKnow()==null?0:1, fragment.fragment.selectedCount));

            // The database removes by the id, type and taskTypeLesson set above, which must match
            // the inserted entry.
            TeacherDatabase.getInstance().deletePreviewQuestion(questionDetailInfo);
        }
    }
}
