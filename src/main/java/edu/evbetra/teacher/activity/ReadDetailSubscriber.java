/*
 * Shows one student's reading task result. The spent time and deliver time go to the activity, and
 * the adapter gets the first voice entry.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.ReadDetailInfo;

import rx.Subscriber;

class ReadDetailSubscriber extends Subscriber<ReadDetailInfo> {
    final ReadOneStudentActivity activity;
    ReadDetailSubscriber(ReadOneStudentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onNext(ReadDetailInfo readDetailInfo) {
        showReadDetail(readDetailInfo);
    }

    /**
     * 初始化控件信息
     */
    public void showReadDetail(ReadDetailInfo detailInfo) {
        activity.dismissLoadingDialog();
        // A non-zero retcode leaves the screen unchanged.
        if (detailInfo.retcode == 0) {
            activity.showTimeInfo(detailInfo.result.spendTime,detailInfo.task_detail_info.deliver_time);
            // Only the first entry of voice_list is passed on; any later entries are ignored.
            activity.adapter.setVoices(detailInfo.result.voice_list.get(0));
        }
    }
}
