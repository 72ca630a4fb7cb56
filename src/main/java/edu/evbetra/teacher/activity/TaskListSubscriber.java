/*
 * Loads a student's task list into ClassStudentTaskActivity. showTasks closes the loading dialog.
 * For a successful, non-empty response, it copies each task with reformatted times into a new list
 * and hands it to the adapter with the activity's loadMode. A nonzero retcode or a network error
 * shows the fetch-failed toast.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.CollectStuTaskListInfo;
import edu.evbetra.teacher.model.StudentTaskInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

class TaskListSubscriber extends Subscriber<CollectStuTaskListInfo> {
    final ClassStudentTaskActivity activity;

    TaskListSubscriber(ClassStudentTaskActivity activity) {
        this.activity = activity;
    }

    public void onCompleted() {
    }

    public void onError(Throwable th) {
        this.activity.dismissLoadingDialog();
        this.activity.showToast(R.string.fetch_tasklist_failed);
    }

    public void onNext(CollectStuTaskListInfo collectStuTaskListInfo) {
        showTasks(collectStuTaskListInfo);
    }

    public void showTasks(CollectStuTaskListInfo collectStuTaskListInfo) {
        this.activity.dismissLoadingDialog();
        // Every onNext path ends by calling taskListView.onRefreshComplete(), including failures and empty
        // results.
        if (collectStuTaskListInfo.retcode != 0) {
            this.activity.taskListView.onRefreshComplete();
            this.activity.showToast(R.string.fetch_tasklist_failed);
            return;
        }
        List<StudentTaskInfo> arrayList = new ArrayList<>();
        // A null or empty retlist returns before updateTasks, so the adapter keeps what it already
        // shows.
        if (collectStuTaskListInfo.retlist == null || collectStuTaskListInfo.retlist.size() < 1) {
            this.activity.taskListView.onRefreshComplete();
            return;
        }
        for (StudentTaskInfo next : collectStuTaskListInfo.retlist) {
            // Tasks are copied into new objects, so the reformatted times never overwrite the
            // response's own fields.
            StudentTaskInfo studentTaskInfo = new StudentTaskInfo();
            // delivertime in the form "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm": everything
            // from the last colon is cut and T becomes a space.
            studentTaskInfo.delivertime = next.delivertime.substring(0, next.delivertime.lastIndexOf(":")).replace("T", " ");
            studentTaskInfo.description = next.description;
            if (!TextUtils.isEmpty(next.finishtime)) {
                // finishtime is shortened to "MM-dd HH:mm": the text between the first hyphen and
                // T, a space, then the time up to the last colon. A blank finish time stays unset.
                studentTaskInfo.finishtime = next.finishtime.substring(next.finishtime.indexOf("-") + 1, next.finishtime.indexOf("T")) + " " + next.finishtime.substring(next.finishtime.indexOf("T") + 1, next.finishtime.lastIndexOf(":"));
            }
            studentTaskInfo.taskid = next.taskid;
            studentTaskInfo.tasktype = next.tasktype;
            studentTaskInfo.tasktrackid = next.tasktrackid;
            arrayList.add(studentTaskInfo);
        }
        this.activity.taskAdapter.updateTasks(arrayList, this.activity.loadMode);
        this.activity.taskListView.onRefreshComplete();
    }
}
