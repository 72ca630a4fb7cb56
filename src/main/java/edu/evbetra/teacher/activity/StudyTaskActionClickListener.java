/*
 * A click on the view it is set on asks StudyActivity to show its urge-homework dialog for this
 * item's id. The Application, not the activity, is passed as the context.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.model.HomeworkTaskList;

class StudyTaskActionClickListener implements View.OnClickListener {
    final StudyActivity.HomeworkAdapter holder;
    final HomeworkTaskList.TaskItem item;

    StudyTaskActionClickListener(StudyActivity.HomeworkAdapter holder, HomeworkTaskList.TaskItem item) {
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
