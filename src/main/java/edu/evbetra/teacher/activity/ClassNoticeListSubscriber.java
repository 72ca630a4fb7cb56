/*
 * Receives pages of class notices and appends them to the activity's list. On success it adds the
 * returned entries, remembers the last entry of the whole list in lastCreateTime, refreshes the
 * adapter and ends the pull-to-refresh. On a non-zero retcode or a network error, it shows a
 * failure toast and also ends the refresh, so the list never stays stuck in its loading state.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ClassNoticeInfo;

import rx.Subscriber;

class ClassNoticeListSubscriber extends Subscriber<ClassNoticeInfo>{

    final private TeacherNoticeActivity activity;

    ClassNoticeListSubscriber(TeacherNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(ClassNoticeInfo info) {
        handleNoticeList(info);
    }

    @Override
    public void onCompleted() {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.noticeList.onRefreshComplete();
        activity.showToast(R.string.fetch_class_notice_failed);
    }

    public void handleNoticeList(ClassNoticeInfo info){
        // The failure toast returns early, so info.data is not read below.
        if (info.retcode != 0) {
            activity.dismissLoadingDialog();
            activity.showToast(R.string.fetch_class_notice_failed);
            activity.noticeList.onRefreshComplete();
            return;
        }

        // A null or empty page leaves both notices and lastCreateTime as they were, but the
        // adapter is still notified and the refresh still ends.
        if (info.data.createtimes != null && info.data.createtimes.size() != 0) {
            activity.notices.addAll(info.data.createtimes);
            // The last entry is taken after appending. For example, with 10 notices already held
            // and 5 added, entry 14 is recorded.
            activity.lastCreateTime = activity.notices.get(activity.notices.size() - 1);
        }
        activity.adapter.notifyDataSetChanged();
        activity.noticeList.onRefreshComplete();
        activity.dismissLoadingDialog();
    }
}
