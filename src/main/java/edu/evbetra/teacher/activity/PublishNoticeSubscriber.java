/*
 * Receives the publish reply for a class notice. handlePublishInfo shows a success or error toast
 * according to the reply code, and on success marks the notice saved and finishes
 * ClassNoticeAddActivity. onError shows the error toast, while onCompleted does nothing, because
 * onNext already dismisses the dialog.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ClassPublishNoticeInfo;

import rx.Subscriber;

/**
* 处理班级通知发布结果
*/
class PublishNoticeSubscriber extends Subscriber {
    final ClassNoticeAddActivity noticeActivity;

    PublishNoticeSubscriber(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void onNext(Object _publishInfo) {
        handlePublishInfo((ClassPublishNoticeInfo) _publishInfo);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        noticeActivity.dismissLoadingDialog();
        noticeActivity.showToast(R.string.teacher_class_pulish_notice_error);
    }

    /**
     * 发布消息返回：根据返回值显示成功或失败，成功时返回上一个页面
     *
     * @param publishInfo 包含retcode(0为发送成功)
     */
    public void handlePublishInfo(ClassPublishNoticeInfo publishInfo) {
        if (publishInfo.retcode != 0) {
            noticeActivity.showToast(R.string.teacher_class_pulish_notice_error);
            noticeActivity.dismissLoadingDialog();
        } else {
            noticeActivity.showToast(R.string.teacher_class_pulish_notice_sec);
            noticeActivity.dismissLoadingDialog();
            // isSaved is set before finish(), so the activity already sees the notice as saved
            // while it closes.
            noticeActivity.isSaved = true;
            noticeActivity.finish();
        }
    }
}
