/*
 * A click on the view it is set on asks StudentTaskListActivity to show its urge-homework dialog
 * for this item's id. The Application, not the activity, is passed as the context.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.model.HomeworkTaskList;

class TaskActionClickListener implements View.OnClickListener {
    final StudentTaskListActivity.TaskAdapter holder;
    final HomeworkTaskList.TaskItem item;

    TaskActionClickListener(StudentTaskListActivity.TaskAdapter holder, HomeworkTaskList.TaskItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.holder.activity.showUrgeHomeworkDialog(
                this.holder.activity.getApplication(),
                this.item.getId()
        );
    }
}
