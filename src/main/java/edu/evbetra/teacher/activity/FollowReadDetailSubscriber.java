/*
 * Receives the follow-read detail response as an Rx subscriber. Both a result and an error dismiss
 * the loading dialog. Only a result with retcode 0 stores the task detail and the result voice on
 * the activity and shows the book text from index 0.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.FollowReadDetailInfo;

import rx.Subscriber;

/**
 * Subscriber for the follow read detail request
 */
class FollowReadDetailSubscriber extends Subscriber {

    private final FollowReadDetailActivity activity;

    FollowReadDetailSubscriber(FollowReadDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object obj) {
        handleInfo((FollowReadDetailInfo) obj);
    }

    @Override
    public void onCompleted() {
        // empty implementation
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
    }

    public void handleInfo(FollowReadDetailInfo info) {
        activity.dismissLoadingDialog();
        if (info.retcode == 0) {
            activity.mTaskDetail = info.task_detail_info;
            activity.mResultVoice = info.result;
            activity.showBookText(0);
        }
    }

}
