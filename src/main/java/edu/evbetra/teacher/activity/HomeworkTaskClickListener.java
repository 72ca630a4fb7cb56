/*
 * Opens the homework detail screen for one task row of the publish record list. It copies the
 * task's id, resource, type, suggested time and description into intent extras, along with a rate
 * computed by FormatUtils.percentOf from the task's correct and wrong totals. The receiving screen
 * must look these extras up under exactly these keys.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.model.HomeworkTaskList;
import edu.evbetra.teacher.util.FormatUtils;

class HomeworkTaskClickListener implements View.OnClickListener {

    final private TeacherOneLessonPubRecordActivity.PublishRecordAdapter owner;
    final private HomeworkTaskList.TaskItem item;

    HomeworkTaskClickListener(TeacherOneLessonPubRecordActivity.PublishRecordAdapter owner, HomeworkTaskList.TaskItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The adapter's activity is used both as the context for the intent and to start it.
        Intent intent = new Intent(owner.activity,
                HomeWorkDetailActivity.class);

        intent.putExtra("taskid", item.getId());
        intent.putExtra("RESOURCE_NAME", item.getResourcename());
        intent.putExtra("RELATED_RESOURCE_ID",
                item.getRelatedresourceid());
        // The correct and wrong counts are passed to percentOf in that order.
        intent.putExtra("CORRECT_RATE",
                FormatUtils.percentOf(
                        item.getTotal_correct(),
                        item.getTotal_wrong()));
        intent.putExtra("TASK_TYPE", item.getTasktype());

        intent.putExtra("suggest_time", item.suggestspendtime);
        intent.putExtra("homework_describe", item.getDescription());
        owner.activity.startActivity(intent);
    }
}
