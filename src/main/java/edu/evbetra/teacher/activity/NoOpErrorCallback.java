package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.util.RequestSubscriber.FinalErrorListener;

/**
 * Errors from this request are dropped; StudyActivity is not updated on failure.
 */
class NoOpErrorCallback implements FinalErrorListener {
    final StudyActivity activity;

    NoOpErrorCallback(StudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError2(Throwable error) {
    }
}
