/*
 * Receives the homework task list for the publish record screen. On a zero retcode it stores the
 * list in the activity and hands the tasks to the adapter together with the activity's direction
 * value. Whatever the retcode, the loading dialog is dismissed and the list's refresh is ended. A
 * network error also shows a fetch-failed toast.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.HomeworkTaskList;

import rx.Subscriber;

class HomeworkTaskListSubscriber extends Subscriber<HomeworkTaskList> {

    final private TeacherOneLessonPubRecordActivity activity;

    HomeworkTaskListSubscriber(TeacherOneLessonPubRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(HomeworkTaskList taskList) {
        handleTaskList(taskList);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.listView.onRefreshComplete();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_failed);
    }

    public void handleTaskList(HomeworkTaskList taskList){
        activity.dismissLoadingDialog();
        // A non-zero retcode keeps the previous taskList and adapter contents and shows no
        // message.
        if (taskList.getRetcode() == 0) {
            activity.taskList = taskList;
            activity.adapter.updateTasks(activity.taskList.getTasks(), activity.direction);
        }
        activity.listView.onRefreshComplete();
    }
}
