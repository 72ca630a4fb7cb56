package edu.evbetra.teacher.activity;

/**
 * call to refresh listview
 */
class ErrorQuestionRefreshRunnable implements Runnable {

    /**
     * Activity whose list view gets onRefreshComplete() when this runs.
     */
    final TeacherErrorQuestionActivity activity;

    ErrorQuestionRefreshRunnable(TeacherErrorQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.onRefreshComplete();
    }
}
