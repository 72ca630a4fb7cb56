/*
 * Hands a successfully loaded HomeworkTaskList directly to StudentTaskListActivity.showTasks. This
 * callback does no retcode check, filtering or state change of its own.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.HomeworkTaskList;
import edu.evbetra.teacher.util.RequestSubscriber.SuccessListener;

class TaskListSuccessCallback implements SuccessListener<HomeworkTaskList> {
    final StudentTaskListActivity activity;

    TaskListSuccessCallback(StudentTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HomeworkTaskList retObject) {
        this.activity.showTasks(retObject);
    }
}
