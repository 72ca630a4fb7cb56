/*
 * An error listener for StudyActivity requests that ignores the error: onError does not log, show
 * a toast or change any activity state.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.util.RequestSubscriber.ErrorListener;

class NoOpErrorCallback implements ErrorListener {
    final StudyActivity activity;

    NoOpErrorCallback(StudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable error) {
    }
}
