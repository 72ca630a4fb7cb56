/*
 * Handles the reply to uploading the teacher's notes for a question. A nonzero retcode shows a
 * failure toast and keeps the screen open. Success deletes the local audio and image files and
 * finishes the activity. The loading dialog is hidden on completion and on error.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class NoteUploadSubscriber extends Subscriber {

    private TeacherCheckWritenHomeWorkActivity activity;

    NoteUploadSubscriber(TeacherCheckWritenHomeWorkActivity activity) {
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
            activity.finish();
        }
    }
}
