/*
 * Fetches the full student list for the publish screen. On success it replaces the local cache,
 * and in every case the class tree is then rebuilt on the UI thread, from fresh or from cached
 * data.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.AllStudentList;

import rx.Subscriber;

class ConfirmPublishStudentSubscriber extends Subscriber<AllStudentList> {
    final TeacherConfirmPublishActivity activity;

    ConfirmPublishStudentSubscriber(TeacherConfirmPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.runOnUiThread(new ConfirmPublishErrorRunnable(this));
    }

    @Override
    public void onNext(AllStudentList allStudentList) {
        handleStudents(allStudentList);
    }

    public void handleStudents(AllStudentList allStudentList) {
        // With a non-zero retcode the tree is built as on error, from the cache.
        if (allStudentList.getRetcode() == 0) {
            // The cache is replaced before the rebuild is posted, so buildClassTree sees the new
            // data.
            TeacherDatabase.getInstance().replaceAllData(allStudentList);
            activity.runOnUiThread(new ConfirmPublishSuccessRunnable(this));
        } else {
            activity.runOnUiThread(new ConfirmPublishErrorRunnable(this));
        }
    }
}
