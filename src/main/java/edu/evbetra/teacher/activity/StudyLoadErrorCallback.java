package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.util.RequestSubscriber.FinalErrorListener;

/**
 * Final error handler for StudyActivity loads. It touches refreshListView only when it is non-null
 * and isRefreshing() returns true.
 */
class StudyLoadErrorCallback implements FinalErrorListener {
    final StudyActivity activity;

    StudyLoadErrorCallback(StudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinalError(Throwable error) {
        if (this.activity.refreshListView != null && this.activity.refreshListView.isRefreshing()) {
            this.activity.refreshListView.onRefreshComplete();
        }
    }
}
