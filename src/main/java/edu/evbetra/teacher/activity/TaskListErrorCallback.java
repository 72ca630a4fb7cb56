package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.util.RequestSubscriber.FinalErrorListener;

/**
 * Final error handler for the task list. It touches listView only when listView is non-null and
 * isRefreshing() returns true.
 */
class TaskListErrorCallback implements FinalErrorListener {
    final StudentTaskListActivity activity;

    TaskListErrorCallback(StudentTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinalError(Throwable error) {
        if (this.activity.listView != null && this.activity.listView.isRefreshing()) {
            this.activity.listView.onRefreshComplete();
        }
    }
}
