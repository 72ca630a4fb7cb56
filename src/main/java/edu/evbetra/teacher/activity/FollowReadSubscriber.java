/*
 * Applies a follow-read list response to FollowReadActivity. refreshMode 2 appends a page and ends
 * load-more when that page is null or empty; any other mode replaces the whole list. Errors,
 * failed retcodes and handled results all dismiss the loading dialog and set refreshMode back to
 * 0, so the next request starts from a clean mode.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.view.recyclerview.LoadMoreFooterView;
import edu.evbetra.teacher.model.FollowReadInfo;

import rx.Subscriber;

/**
 * Follow read subscriber
 */
class FollowReadSubscriber extends Subscriber {

    private final FollowReadActivity activity;

    FollowReadSubscriber(FollowReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object obj) {
        handleInfo((FollowReadInfo) obj);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.refreshMode = 0;
    }

    public void handleInfo(FollowReadInfo info) {
        activity.dismissLoadingDialog();
        if (info.retcode != 0) {
            activity.refreshMode = 0;
            return;
        }
        // 2: loading the next page
        if (activity.refreshMode == 2) {
            if (info.retlist == null || info.retlist.size() == 0) {
                activity.footerView.setStatus(LoadMoreFooterView.Status.THE_END);
                activity.recyclerView.setLoadMoreEnabled(false);
            } else {
                activity.items.addAll(info.retlist);
                activity.adapter.notifyDataSetChanged();
                activity.footerView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        } else {
            // A replace with a null retlist still clears the list, leaving it empty.
            activity.items.clear();
            if (info.retlist != null) {
                activity.items.addAll(info.retlist);
            }
            activity.adapter.notifyDataSetChanged();
        }
        activity.refreshMode = 0;
    }

}
