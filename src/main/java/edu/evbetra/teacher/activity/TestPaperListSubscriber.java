/*
 * Delivers a page of test papers to TestPaperListActivity. On retcode 0 the papers are appended to
 * activity.papers and handed to the adapter, the pull-to-refresh is ended, and an empty view
 * showing the no_test_paper image is attached. A non-zero retcode or an error ends the refresh and
 * shows a fetch-failed toast.
 */
package edu.evbetra.teacher.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.TestPaperInfo;

import rx.Subscriber;

class TestPaperListSubscriber extends Subscriber {
    final TestPaperListActivity activity;

    TestPaperListSubscriber(TestPaperListActivity a) {
        activity = a;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.listView.onRefreshComplete();
        Toast.makeText(activity, R.string.fetch_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Object info) {
        // The emitted object is cast to TestPaperInfo, so any other type throws
        // ClassCastException.
        showTestPapers((TestPaperInfo) info);
    }

    public void showTestPapers(TestPaperInfo info) {
        activity.dismissLoadingDialog();
        if (info.retcode == 0) {
            // Papers are appended rather than replaced, so successive loads accumulate and the
            // whole accumulated list goes to updatePapers.
            activity.papers.addAll(info.retlist);
            activity.adapter.updatePapers(activity.papers);
            activity.listView.onRefreshComplete();

            // The empty view is set only after a successful response. A failure ends the refresh
            // and shows a message.
            View emptyView = LayoutInflater.from(activity.getApplication()).inflate(R.layout.view_default_empty, null);
            ImageView ivDefaultImg = (ImageView) emptyView.findViewById(R.id.iv_default_img);
            ivDefaultImg.setImageResource(R.drawable.no_test_paper);
            // The inflated view_default_empty layout, with its iv_default_img set to the
            // no_test_paper drawable, becomes the list's empty view.
            activity.listView.setEmptyView(emptyView);
        } else {
            // A non-zero retcode ends the refresh and toasts as onError does; the dialog was
            // already dismissed at the top.
            activity.listView.onRefreshComplete();
            Toast.makeText(activity, R.string.fetch_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
