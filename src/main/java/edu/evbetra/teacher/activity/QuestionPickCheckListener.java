/*
 * Toggles one question in or out of the teacher's picked set when its checkbox is tapped. It keeps
 * question.isChecked, the checkbox, TeacherDatabase, the activity's counters and the button label
 * in step. In lesson mode, picks stay in lessonQuestions until TreeDetailDoneListener stores them.
 * In the other modes, each pick is written to TeacherDatabase at once, and preview mode also
 * tracks it in previewQuestions. Unticking deletes the question from TeacherDatabase in every mode
 * and reverses the matching counter.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.model.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

class QuestionPickCheckListener implements View.OnClickListener {

    final TeacherTreeItemDetailActivity.QuestionListAdapter adapter;
    /**
     * The row's question. Its isChecked flag, not the checkbox state, decides whether a tap adds
     * or removes it.
     */
    final QuestionInfo question;
    final TeacherTreeItemDetailActivity.QuestionListAdapter.QuestionViewHolder holder;

    QuestionPickCheckListener(TeacherTreeItemDetailActivity.QuestionListAdapter adapter ,QuestionInfo itemValue,TeacherTreeItemDetailActivity.QuestionListAdapter.QuestionViewHolder holder){
        this.adapter = adapter;
        this.question = itemValue;
        this.holder = holder;
    }


    @Override
    public void onClick(View v) {
        // Built fresh on each tap as either the record to store or the entry to delete. Removal
        // fills only id, type and taskTypeLesson.
        QuestionDetailInfo detailQuestion = new QuestionDetailInfo();
        if(!question.isChecked)
        {
            // The cap of 100 counts every preview question stored in TeacherDatabase, not just
            // this screen's, and lesson picks not yet stored. Reaching it unticks the box and
            // shows the limit message.
            int selectedCount = TeacherDatabase.getInstance().getPreviewQuestions().size();
            // For example, 40 stored rows with lessonCount at 100 give 100, which blocks the pick.
            if(adapter.activity.isLesson){
                selectedCount = Math.max(selectedCount, adapter.activity.lessonCount);
            }
            if(selectedCount >= 100){
                ((CheckBox)v).setChecked(false);
                adapter.activity.showToast(R.string.publish_question_limited);
            }else{
                question.isChecked = true;
                detailQuestion.name = question.name;
                detailQuestion.type = question.type;
                detailQuestion.id = question.id;
                detailQuestion.content = question.content;
                detailQuestion.answer = question.answer;
                // A fresh pick starts with requireprocess set to an empty JSON array string.
                detailQuestion.requireprocess = "[]";
                detailQuestion.level = question.level;
                detailQuestion.taskTypeLesson = adapter.activity.taskType;
                // Stamped with the pick time in epoch milliseconds.
                detailQuestion.createtime = System.currentTimeMillis();
                detailQuestion.listenurl = question.listenurl;

                holder.addCheckBox.setChecked(true);

                if(adapter.activity.isLesson){
                    // Keyed by id followed by type as text, so id 12 with type choice gives
                    // 12choice. An existing key is replaced, not duplicated.
                    adapter.activity.lessonQuestions.put(detailQuestion.id+detailQuestion.type,detailQuestion);
                    adapter.activity.lessonCount++;
                    adapter.activity.previewButton.setText(adapter.activity.getString(R.string.choosed_subject_count,adapter.activity.lessonCount));
                }else{
                    List<QuestionDetailInfo> questionDetails = new ArrayList<>();
                    questionDetails.add(detailQuestion);
                    // Written immediately as a one-element list, so this pick is stored without
                    // waiting for Done.
                    TeacherDatabase.getInstance().insertPreviewQuestions(questionDetails);
                    if(adapter.activity.isPreview){
                        adapter.activity.previewQuestions.put(detailQuestion.id+detailQuestion.type,detailQuestion);
                        adapter.activity.previewCount++;
                        adapter.activity.previewButton.setText(adapter.activity.getString(R.string.choosed_subject_count,adapter.activity.previewCount));
                    }else{
                        // In the remaining mode, the pick is only counted in homeworkCount and
                        // kept in no map.
                        adapter.activity.homeworkCount++;
                        adapter.activity.previewButton.setText(adapter.activity.getString(R.string.choosed_subject_count,adapter.activity.homeworkCount));
                    }
                }
            }
        }else{
            // Removal is not checked against the cap and needs no full record.
            question.isChecked = false;
            detailQuestion.type = question.type;
            detailQuestion.id = question.id;

            holder.addCheckBox.setChecked(false);
            detailQuestion.taskTypeLesson = adapter.activity.taskType;
            // The delete runs in every mode, including lesson mode, where the pick may only have
            // been held in lessonQuestions.
            TeacherDatabase.getInstance().deletePreviewQuestion(detailQuestion);

            if(adapter.activity.isLesson){
                adapter.activity.lessonQuestions.remove(detailQuestion.id+detailQuestion.type);
                // Counters have no floor, so they stay correct only while each untick follows a
                // matching tick.
                adapter.activity.lessonCount--;
                adapter.activity.previewButton.setText(adapter.activity.getString(R.string.choosed_subject_count,adapter.activity.lessonCount));

            }else{
                if(adapter.activity.isPreview){
                    adapter.activity.previewQuestions.remove(detailQuestion.id+detailQuestion.type);
                    adapter.activity.previewCount--;
                    adapter.activity.previewButton.setText(adapter.activity.getString(R.string.choosed_subject_count,adapter.activity.previewCount));
                }else{
                    adapter.activity.homeworkCount--;
                    adapter.activity.previewButton.setText(adapter.activity.getString(R.string.choosed_subject_count,adapter.activity.homeworkCount));
                }
            }

        }
    }
}
