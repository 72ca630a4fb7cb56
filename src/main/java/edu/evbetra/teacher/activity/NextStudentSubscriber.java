/*
 * Handles the reply after a student's check results are uploaded. On failure it shows a toast. On
 * success it deletes the local audio and image files, then either moves to the next student who
 * still has a question awaiting a voice check or closes the screen. The loading dialog is hidden
 * on completion and on error.
 */
package edu.evbetra.teacher.activity;

import android.app.Activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.OneStudentNeedCheckInfo;
import edu.evbetra.teacher.model.StudentResultInfo;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class NextStudentSubscriber extends Subscriber {

    private TeacherCheckWritenHomeWorkActivity activity;

    NextStudentSubscriber(TeacherCheckWritenHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.dismissLoadingDialog();
    }

	@Override
    public void onError(Throwable e) {
        e.printStackTrace();
		activity.dismissLoadingDialog();
        ToastUtils.showToast(activity, R.string.upload_question_note_failed);
    }

    @Override
    public void onNext(Object o) {
        StatusCode status = (StatusCode) o;
        handleStatus(status);
    }

    public void handleStatus(StatusCode status) {
        if (status.getRetcode() != 0) {
            ToastUtils.showToast(activity, R.string.upload_question_note_failed);
        } else {
            // 删除本地上传的音频和图片
            activity.deleteLocalFiles();

            // With autoNextOne nonzero the screen advances to another student; with zero it closes
            // after this one.
            if (0 != activity.autoNextOne) {
                // 从当前学生之后查找下一位需要阅改的学生
                int pos = 0, i, studentId = 0;
                // pos becomes the index just after the current student. If the current student is
                // not in the list, pos stays 0 and the search starts from the first student.
                for (i = 0; i < activity.students.size(); i++) {
                    if (activity.students.get(i).user_id == activity.studentId) {
                        pos = i;
                        pos++;
                        break;
                    }
                }
                int k;
                boolean flag = false;
                if (pos < activity.students.size()) {
                    // Scans the later students in list order, and for each one their questions in
                    // order. It stops at the first voice-check question whose tcs is 1. Here
                    // studentId holds that list index, not a user id; for example, with the
                    // current student at index 2 of 5, indices 3 and 4 are checked.
                    for (i = pos; i < activity.students.size(); i++) {
                        for (k = 0; k < activity.questionAnswers.size(); k++) {
                            boolean voiceCheckType = activity.isVoiceCheckType(k);
                            if (voiceCheckType) {
                                // studentResults is keyed by the user id written as a string.
                                if (activity.studentResults.get("" + activity.students.get(i).user_id).results.get(k).tcs == 1) {
                                    activity.questionIndex = k;
                                    studentId = i;
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if (flag) {
                            break;
                        }
                    }
                }
                if (flag) {
                    // Switching student resets the tool to the red pen, pops the top back-stack
                    // entry, and rebuilds the pager for the new student's write process at the
                    // question found.
                    activity.currentStudent = activity.students.get(studentId);
                    activity.studentId = activity.currentStudent.user_id;
                    activity.titleText.setText(activity.currentStudent.realname);
                    activity.toolRadioGroup.check(R.id.red_pen);
                    activity.getSupportFragmentManager().popBackStackImmediate();
                    activity.pagerAdapter = activity.new ActivityPagerAdapter(activity.getSupportFragmentManager(),
                            activity.getWriteProcess(activity.studentId, activity.questionIndex), activity);
                    activity.picViewPager.setAdapter(activity.pagerAdapter);
                    activity.refreshVoiceCount();
                } else {
                    // When no later student needs checking, the screen closes with RESULT_OK.
                    activity.setResult(Activity.RESULT_OK, null);
                    activity.finish();
                }
            } else {
                // Without auto-advance, RESULT_OK is set only when the current student's
                // hassubjective is 0; otherwise the screen finishes with whatever result was set
                // before.
                boolean hassubjective = activity.studentResults.get("" + activity.studentId).hassubjective == 0;
                if (hassubjective) {
                    activity.setResult(Activity.RESULT_OK, null);
                }
                activity.finish();
            }
        }
    }
}
