package edu.evbetra.teacher.activity;

import android.widget.ListView;

/**
 * call to refresh and scroll listview
 */
class ErrorQuestionScrollRunnable implements Runnable {

    final TeacherErrorQuestionActivity activity;

    ErrorQuestionScrollRunnable(TeacherErrorQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The selection is set after onRefreshComplete(), placing row loadOffset 40 pixels below the list top.
        activity.listView.onRefreshComplete();
        ((ListView)activity.listView.getRefreshableView()).setSelectionFromTop(activity.loadOffset, 40);
    }
}
