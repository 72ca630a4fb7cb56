/*
 * Receives one page of a student's task list, reshapes each task's timestamps for display and
 * hands new copies to the activity's adapter together with the current load type. Every outcome
 * ends the pull-to-refresh state and dismisses the loading dialog: an error, a failed retcode, an
 * empty page or success.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.CollectStuTaskListInfo;
import edu.evbetra.teacher.model.StudentTaskInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

class CollectionTaskListSubscriber extends Subscriber<CollectStuTaskListInfo> {
    final TeacherCollectionStuTaskListActivity activity;

    CollectionTaskListSubscriber(TeacherCollectionStuTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.listView.onRefreshComplete();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_tasklist_failed);
    }

    @Override
    public void onNext(CollectStuTaskListInfo collectStuTaskListInfo) {
        handleTaskList(collectStuTaskListInfo);
    }

    public void handleTaskList(CollectStuTaskListInfo collectStuTaskListInfo) {
        activity.dismissLoadingDialog();
        if (collectStuTaskListInfo.retcode != 0) {
            activity.listView.onRefreshComplete();
            ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_tasklist_failed);
        } else if (collectStuTaskListInfo.retlist == null || collectStuTaskListInfo.retlist.size() < 1) {
            activity.listView.onRefreshComplete();
        } else {
            List<StudentTaskInfo> taskList = new ArrayList<StudentTaskInfo>();
            for (StudentTaskInfo task : collectStuTaskListInfo.retlist) {
                StudentTaskInfo studentTaskInfo = new StudentTaskInfo();
                String delivertime = task.delivertime;
                // Cuts at the last colon and replaces T with a space, so a value shaped
                // yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm. A value with no colon makes
                // substring throw.
                String dtime = delivertime.substring(0, delivertime.lastIndexOf(":"));
                studentTaskInfo.delivertime = dtime.replace("T", " ");

                studentTaskInfo.description = task.description;
                if (!TextUtils.isEmpty(task.finishtime)) {
                    String finishtime = task.finishtime;
                    // Keeps only month-day and hour-minute, so yyyy-MM-ddTHH:mm:ss becomes MM-dd
                    // HH:mm. An empty finish time leaves the field unset.
                    String ftime = finishtime.substring(finishtime.indexOf("-") + 1, finishtime.indexOf("T")) + " " + finishtime.substring(finishtime.indexOf("T") + 1, finishtime.lastIndexOf(":"));
                    studentTaskInfo.finishtime = ftime;
                }
                studentTaskInfo.taskid = task.taskid;
                studentTaskInfo.tasktype = task.tasktype;
                taskList.add(studentTaskInfo);
            }
            // The adapter receives new StudentTaskInfo objects rather than the ones from the
            // response.
            activity.taskAdapter.updateTasks(taskList, activity.loadType);
            activity.listView.onRefreshComplete();
        }
    }
}
