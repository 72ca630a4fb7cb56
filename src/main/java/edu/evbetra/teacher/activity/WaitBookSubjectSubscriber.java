package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.WaitBookInfo;

import rx.Subscriber;

class WaitBookSubjectSubscriber extends Subscriber {
    final WaitBookSubjectActivity activity;

    WaitBookSubjectSubscriber(WaitBookSubjectActivity a){
        activity = a;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.listView.onRefreshComplete();
    }

    @Override
    public void onNext(Object info) {
        showWaitBooks((WaitBookInfo) info);
    }

    public void showWaitBooks(WaitBookInfo info) {
        activity.dismissLoadingDialog();
        activity.listView.onRefreshComplete();
        if (info.retcode == 0) {
            // Data is appended, so each successful load adds to what is shown. A non-zero retcode
            // only closes the dialog and ends the refresh.
            activity.dataList.addAll(info.data);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
