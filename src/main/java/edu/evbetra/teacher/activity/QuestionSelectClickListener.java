/*
 * Toggles whether a question in TeacherPrivateActivity's list is chosen for the homework preview.
 * Choosing copies the question into a new QuestionDetailInfo and inserts it into TeacherDatabase's
 * preview questions; unchoosing deletes the matching preview entry. Either way, info.isChecked,
 * the row's checkbox and the activity's selectedCount change together, and the preview button text
 * shows the new count.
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

class QuestionSelectClickListener  implements View.OnClickListener{
    final TeacherPrivateActivity.QuestionAdapter holder;
    final QuestionInfo info;
    final TeacherPrivateActivity.QuestionAdapter.ViewHolder viewHolder;

    QuestionSelectClickListener(TeacherPrivateActivity.QuestionAdapter holder, QuestionInfo info,
                                TeacherPrivateActivity.QuestionAdapter.ViewHolder viewHolder) {
        this.holder = holder;
        this.info = info;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        QuestionDetailInfo questionDetailInfo = new QuestionDetailInfo();
        if (!info.isChecked) {
            // At most 100 preview questions are stored. With 100 already saved, the click is
            // undone and a limit toast is shown, and isChecked and the count stay unchanged. The
            // cast assumes the clicked view is a CheckBox.
            if (TeacherDatabase.getInstance().getPreviewQuestions().size() >= 100) {
                ((CheckBox) v).setChecked(false);
                holder.activity.showToast(R.string.publish_question_limited);
                return;
            }
            info.isChecked = true;
            questionDetailInfo.name = info.name;
            questionDetailInfo.type = info.type;
            questionDetailInfo.id = info.id;
            questionDetailInfo.content = info.content;
            questionDetailInfo.answer = info.answer;
            // A new selection starts with an empty JSON array for requireprocess, and createtime
            // records the moment it was chosen.
            questionDetailInfo.requireprocess = "[]";
            questionDetailInfo.level = info.level;
            questionDetailInfo.taskTypeLesson = holder.activity.taskTypeLesson;
            questionDetailInfo.createtime = System.currentTimeMillis();
            questionDetailInfo.listenurl = info.listenurl;
            viewHolder.checkBox.setChecked(true);

            List<QuestionDetailInfo> questions = new ArrayList<QuestionDetailInfo>();
            questions.add(questionDetailInfo);
            TeacherDatabase.getInstance().insertPreviewQuestions(questions);
            holder.activity.selectedCount += 1;
            holder.activity.previewButton.setText(holder.activity.getString(R.string.choosed_subject_count, holder.activity.selectedCount));
        } else {
            info.isChecked = false;
            // The object used for the delete carries only type, id and taskTypeLesson; its other
            // fields keep their defaults.
            questionDetailInfo.type = info.type;
            questionDetailInfo.id = info.id;
            questionDetailInfo.taskTypeLesson = holder.activity.taskTypeLesson;
            viewHolder.checkBox.setChecked(false);
            TeacherDatabase.getInstance().deletePreviewQuestion(questionDetailInfo);
            // The count moves by one per click. For example, with 3 chosen, unchoosing one gives
            // 2, and the button text is rebuilt with 2.
            holder.activity.selectedCount -= 1;
            holder.activity.previewButton.setText(holder.activity.getString(R.string.choosed_subject_count, holder.activity.selectedCount));
        }
    }
}
