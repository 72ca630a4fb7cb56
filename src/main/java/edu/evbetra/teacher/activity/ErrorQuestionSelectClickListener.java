/*
 * Toggles whether a wrong question is picked for publishing. Picking copies the question into a
 * new QuestionDetailInfo. In lesson mode the copy goes into the activity's lessonQuestions map,
 * keyed by id plus type, and is saved on back; otherwise it is inserted into the preview question
 * table at once. Unpicking deletes the row from the table and, in lesson mode, from the map. Each
 * path updates the matching counter and the count text.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ErrorQuestionDetailInfo;
import edu.evbetra.teacher.model.QuestionDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * select checkbox click listener
 */
class ErrorQuestionSelectClickListener implements View.OnClickListener {

    final TeacherErrorQuestionActivity.ErrorQuestionAdapter owner;
    final ErrorQuestionDetailInfo question;
    final TeacherErrorQuestionActivity.ErrorQuestionAdapter.ErrorQuestionViewHolder holder;

    ErrorQuestionSelectClickListener(TeacherErrorQuestionActivity.ErrorQuestionAdapter owner, ErrorQuestionDetailInfo question, TeacherErrorQuestionActivity.ErrorQuestionAdapter.ErrorQuestionViewHolder holder) {
        this.owner = owner;
        this.question = question;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        QuestionDetailInfo info = new QuestionDetailInfo();
        if (!question.isSelected) {
            // Picks are capped at 100 preview questions, counting lesson picks not yet stored;
            // at the cap the box is unchecked and a toast is shown.
            int selectedCount = TeacherDatabase.getInstance().getPreviewQuestions().size();
            if (owner.activity.isLesson) {
                // Lesson picks held in memory are not in the table yet, so the larger of the
                // stored count and lessonCount is used; for example, 30 stored rows and
                // lessonCount 100 give 100, which blocks the pick.
                selectedCount = Math.max(selectedCount, owner.activity.lessonCount);
            }
            if (selectedCount >= 100) {
                ((CheckBox) v).setChecked(false);
                owner.activity.showToast(R.string.publish_question_limited);
            } else {
                question.isSelected = true;
                info.id = question.id;
                info.type = question.type;
                info.content = question.content;
                info.answer = question.answer;
                // The copy starts with requireprocess set to the text "[]", and createtime below
                // is the pick time in milliseconds.
                info.requireprocess = "[]";
                info.level = question.level;
                info.taskTypeLesson = owner.activity.taskType;
                info.createtime = System.currentTimeMillis();
                info.listenurl = question.listenurl;
                if (owner.activity.isLesson) {
                    // Key example: id 12 with type "choice" gives "12choice"; the unpick branch
                    // removes the entry under the same key.
                    owner.activity.lessonQuestions.put(info.id + info.type, info);
                    owner.activity.lessonCount ++;
                    owner.activity.countText.setText(owner.activity.getString(R.string.choosed_subject_count, owner.activity.lessonCount));
                } else {
                    List<QuestionDetailInfo> questions = new ArrayList<>();
                    questions.add(info);
                    TeacherDatabase.getInstance().insertPreviewQuestions(questions);
                    owner.activity.homeworkCount ++;
                    owner.activity.countText.setText(owner.activity.getString(R.string.choosed_subject_count, owner.activity.homeworkCount));
                }
            }
        } else {
            question.isSelected = false;
            info.id = question.id;
            info.type = question.type;
            // Unpicking clears the row's checkbox through the holder rather than through the
            // clicked view.
            holder.selectBox.setChecked(false);
            // delete question
            info.taskTypeLesson = owner.activity.taskType;
            // Both modes delete the row from the preview table, and lesson mode also removes the
            // map entry, so neither store keeps the question.
            if (owner.activity.isLesson) {
                TeacherDatabase.getInstance().deletePreviewQuestion(info);
                owner.activity.lessonQuestions.remove(info.id + info.type);
                owner.activity.lessonCount --;
                owner.activity.countText.setText(owner.activity.getString(R.string.choosed_subject_count, owner.activity.lessonCount));
            } else {
                TeacherDatabase.getInstance().deletePreviewQuestion(info);
                owner.activity.homeworkCount --;
                owner.activity.countText.setText(owner.activity.getString(R.string.choosed_subject_count, owner.activity.homeworkCount));
            }
        }
    }
}
