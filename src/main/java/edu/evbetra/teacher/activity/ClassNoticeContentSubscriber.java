/*
 * Receives the server reply for an existing notice's content and hands it to
 * ClassNoticeAddActivity. onNext checks the reply code and either fills the screen or shows an
 * error toast. onCompleted and onError both dismiss the loading dialog, and onError also shows the
 * error toast.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ClassNoticeContentInfo;

import rx.Subscriber;

/**
* 查看已发布通知内容
*/
class ClassNoticeContentSubscriber extends Subscriber {
    final ClassNoticeAddActivity noticeActivity;

    ClassNoticeContentSubscriber(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void onNext(Object _contentInfo) {
        handleContentInfo((ClassNoticeContentInfo) _contentInfo);
    }

    @Override
    public void onCompleted() {
        noticeActivity.dismissLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        noticeActivity.dismissLoadingDialog();
        noticeActivity.showToast(R.string.teacher_class_notice_content_error);
    }

    public void handleContentInfo(ClassNoticeContentInfo contentInfo) {
        // Only retcode 0 counts as success; any other value leaves the screen unchanged and shows
        // the error toast.
        if (contentInfo.retcode != 0) {
            noticeActivity.showToast(R.string.teacher_class_notice_content_error);
        } else {
            noticeActivity.applyNoticeContent(contentInfo);
        }
    }
}
