/*
 * Validates the publish form and turns it into a PublishHomeworkInput for
 * activity.publishHomework. The loading dialog is shown first, so every early return dismisses it
 * again. Checks run in order: task name, selected recipients, question content, suggested time.
 * The selected tree values are then deduplicated, and the type 2 entries are encoded into the
 * recipients string.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.PublishHomeworkInput;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class ConfirmPublishClickListener implements View.OnClickListener {
    final TeacherConfirmPublishActivity activity;

    ConfirmPublishClickListener(TeacherConfirmPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoadingDialog(R.string.uploading);
        String taskName = activity.nameEdit.getText().toString().trim();
        // A name is required only when no exam is attached, that is when examId is 0.
        if (TextUtils.isEmpty(taskName) && 0 == activity.examId) {
            Toast.makeText(activity.getApplicationContext(), R.string.publish_homework_no_name, Toast.LENGTH_SHORT).show();
            activity.nameEdit.requestFocus();
            activity.dismissLoadingDialog();
            return;
        }

        List<TeacherConfirmPublishActivity.TreeNodeData> recipients = activity.classTree.getSelectedValues(TeacherConfirmPublishActivity.TreeNodeData.class);
        if (recipients == null || 0 == recipients.size()) {
            Toast.makeText(activity.getApplicationContext(), R.string.select_class_or_student, Toast.LENGTH_SHORT).show();
            activity.dismissLoadingDialog();
            return;
        }
        // There must be something to publish: a question list, a reading task (taskRead not -1) or
        // book text ids.
        if (TextUtils.isEmpty(activity.preList) && -1 == activity.taskRead && TextUtils.isEmpty(activity.bookTextIds)) {
            Toast.makeText(activity.getApplicationContext(), R.string.have_no_question, Toast.LENGTH_SHORT).show();
            activity.dismissLoadingDialog();
            return;
        }
        String spendTime = activity.finishTimeEdit.getText().toString();
        if (!TextUtils.isEmpty(spendTime)) {
            int suggestSpendTime = 0;
            try {
                // Text that does not parse leaves 0, so "abc" and "0" are both rejected while "45"
                // passes.
                suggestSpendTime = Integer.valueOf(spendTime);
            } catch (Exception e) {
            }
            if (suggestSpendTime < 1) {
                Toast.makeText(activity.getApplicationContext(), R.string.suggest_time_must_bigger_than_0, Toast.LENGTH_SHORT).show();
                activity.dismissLoadingDialog();
                return;
            }
        }
        // Removes later entries that share an id and type with an earlier one, keeping the first.
        for (int i = 0; i < recipients.size(); i++) {
            // j runs downward, so removing index j never shifts an entry that is still to be
            // compared.
            for (int j = recipients.size() - 1; j > i; j--) {
                if (recipients.get(i).id == recipients.get(j).id
                        && recipients.get(i).type == recipients.get(j).type) {
                    recipients.remove(j);
                }
            }
        }

        StringBuilder recipientId = new StringBuilder();
        recipientId.append("[");
        for (TeacherConfirmPublishActivity.TreeNodeData info : recipients) {
            // Only type 2 entries are written. Example: entries (5,"A") and (7,"B") give
            // [[5,"A"],[7,"B"]] once the trailing comma is replaced by the closing bracket.
            if (info.type == 2) {
                recipientId.append("[").append(info.id).append(",").append("\"").append(info.name).append("\"").append("],");
            }
        }
        if (recipientId.toString().length() > 1) {
            recipientId.deleteCharAt(recipientId.lastIndexOf(",")).append("]");
        }

        PublishHomeworkInput publishHomeworkInput = new PublishHomeworkInput();
        publishHomeworkInput.questionlist = activity.preList;
        // A length of 1 means only the opening bracket was written, because no type 2 entry was
        // selected, so publishing stops here.
        if (recipientId.toString().length() == 1) {
            Toast.makeText(activity.getApplicationContext(), R.string.select_class_or_student, Toast.LENGTH_SHORT).show();
            activity.dismissLoadingDialog();
        } else {
            publishHomeworkInput.recipients = recipientId.toString();
            String mDescription = activity.descriptionEdit.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat(activity.getString(R.string.format_date));
            String description;
            String current = sdf.format(new Date());
            // The default description is the formatted current date plus a suffix chosen in this
            // order: reading task, then book text, then plain homework. It is used only when the
            // description field is empty.
            if (-1 != activity.taskRead) {
                description = current + activity.getString(R.string.publish_read);
            } else if (!TextUtils.isEmpty(activity.bookTextIds)) {
                description = current + activity.getString(R.string.publish_follow);
            } else {
                description = current + activity.getString(R.string.homework);
            }
            publishHomeworkInput.desc = !TextUtils.isEmpty(mDescription) ? mDescription : description;
            publishHomeworkInput.name = taskName;
            // An empty time defaults to 30. A non-empty value has already parsed above, so valueOf
            // cannot fail here.
            publishHomeworkInput.suggestspendtime = Integer.valueOf(TextUtils.isEmpty(spendTime) ? "30" : spendTime);
            publishHomeworkInput.examid = activity.examId;
            publishHomeworkInput.topicid = activity.topicId;
            publishHomeworkInput.knowledgedesc = AppConfig.getSpecialKnow();
            publishHomeworkInput.videoobjlist = AppConfig.getSpecialVideo();
            // Reading-task fields are sent only when taskRead is set, and task_preparation is sent
            // only in preview mode.
            if (-1 != activity.taskRead) {
                publishHomeworkInput.task_detail = activity.taskDetail;
                publishHomeworkInput.task_read = activity.taskRead;
            }
            if (!TextUtils.isEmpty(activity.bookTextIds)) {
                publishHomeworkInput.booktextids = activity.bookTextIds;
            }
            if (activity.preview) {
                publishHomeworkInput.task_preparation = 1;
            }
            // The loading dialog stays up while this request runs.
            activity.publishHomework(publishHomeworkInput);
        }
    }
}
