/*
 * Handles a tap on a student avatar in the avatar popup while checking homework. Students who need
 * no checking get a toast. Tapping the current student does nothing. Any other student triggers a
 * switch. If the current student has local records, a dialog that cannot be cancelled first asks
 * whether to drop them: ConfirmCheckClickListener deletes them and calls switchToStudent, while
 * CancelDialogClickListener only closes the dialog. switchToStudent then points the activity at
 * the new student's first unchecked question and rebuilds the picture pager.
 */
package edu.evbetra.teacher.activity;

import android.app.Dialog;
import android.view.View;

import edu.evbetra.library.model.QuestionAnswer;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.StudentResultInfo;
import edu.evbetra.teacher.view.popup.MessageDialog;

/**
 * 学生头像点击监听
 */
class StudentResultClickListener implements View.OnClickListener {

    final TeacherCheckWritenHomeWorkActivity.StudentAvatarAdapter holder;
    final StudentResultInfo student;

    StudentResultClickListener(TeacherCheckWritenHomeWorkActivity.StudentAvatarAdapter holder, StudentResultInfo student) {
        this.holder = holder;
        this.student = student;
    }

    @Override
    public void onClick(View v) {
        // A finished student only shows a toast, and the popup stays open.
        if (!student.need_check) {
            ToastUtils.showToast(holder.activity, R.string.check_over);
            return;
        }
        // Ids are compared with !=. Tapping the student already shown falls through without
        // closing the popup.
        if (student.user_id != holder.activity.studentId) {
            holder.popup.dismiss();
            // The red pen is selected before any switch, including one the teacher later cancels
            // in the dialog.
            holder.activity.toolRadioGroup.check(R.id.red_pen);
            if (holder.activity.hasLocalRecords()) {
                Dialog dialog;
                MessageDialog.Builder builder = new MessageDialog.Builder(holder.context);
                builder.setTitle("");
                builder.setMessage(holder.activity.getString(R.string.this_check_un_commit));
                builder.setNegativeButton(R.string.no, new CancelDialogClickListener(this));
                builder.setPositiveButton(R.string.yes, new ConfirmCheckClickListener(this));
                dialog = builder.create();
                // Cancelling by touching outside or pressing back is turned off, so one of the two
                // buttons must be chosen.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                switchToStudent();
            }
        }
    }

    /**
     * 切换到指定学生后进行的相关操作设置
     */
    final void switchToStudent() {
        // Relies on the order below: questionIndex and studentId must be set before
        // getWriteProcess is called.
        holder.activity.hideActionBar();
        //选中第一个待批改的填空/解答
        for (int i = 0; i < holder.activity.questionAnswers.size(); i++) {
            QuestionAnswer questionAnswer = holder.activity.questionAnswers.get(i);
            if (3 == questionAnswer.qtype
                    && holder.activity.isAnswerUnset(questionAnswer)) {
                holder.activity.questionIndex = i;
                holder.activity.processPosition = 0;
                break;
            }
        }
        //切换到指定学生
        holder.activity.studentId = student.user_id;
        holder.activity.titleText.setText(student.realname);
        holder.activity.picturePositionText.setText(holder.activity.getString(R.string.pic_position,
                holder.activity.processPosition + 1, holder.activity.getWriteProcess(holder.activity.studentId, holder.activity.questionIndex).size()));
        // The top fragment is popped synchronously before the new adapter replaces the pager's
        // content.
        holder.activity.getSupportFragmentManager().popBackStackImmediate();
        holder.activity.pagerAdapter = holder.activity.new ActivityPagerAdapter(
                holder.activity.getSupportFragmentManager(), holder.activity.getWriteProcess(holder.activity.studentId, holder.activity.questionIndex), holder.activity);
        holder.activity.picViewPager.setAdapter(holder.activity.pagerAdapter);
        holder.activity.refreshVoiceCount();
    }
}
