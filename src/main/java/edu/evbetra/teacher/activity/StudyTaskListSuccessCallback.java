/*
 * Passes a successfully loaded HomeworkTaskList straight to StudyActivity.showTasks, with no
 * retcode check or filtering of its own.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.HomeworkTaskList;
import edu.evbetra.teacher.util.RequestSubscriber.SuccessListener;

class StudyTaskListSuccessCallback implements SuccessListener<HomeworkTaskList> {
    final StudyActivity activity;

    StudyTaskListSuccessCallback(StudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HomeworkTaskList retObject) {
        this.activity.showTasks(retObject);
    }
}
