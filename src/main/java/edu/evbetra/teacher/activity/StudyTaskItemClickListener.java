/*
 * Opens HomeWorkDetailActivity for one task in StudyActivity's list and copies the task's fields
 * into string-keyed extras. Before that it sets the activity's needsRefresh flag.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.model.HomeworkTaskList;

class StudyTaskItemClickListener implements View.OnClickListener {
    final StudyActivity.HomeworkAdapter holder;
    final HomeworkTaskList.TaskItem item;
    final double correctRate;

    StudyTaskItemClickListener(StudyActivity.HomeworkAdapter holder,
                               HomeworkTaskList.TaskItem item,
                               double correctRate) {
        this.holder = holder;
        this.item = item;
        this.correctRate = correctRate;
    }

    @Override
    public void onClick(View v) {
        this.holder.activity.needsRefresh = true;

        // The Intent is built from the Application context, but startActivity is called on the
        // activity, so no NEW_TASK flag is needed.
        Intent intent = new Intent(this.holder.activity.getApplication(), HomeWorkDetailActivity.class);
        intent.putExtra("taskid", this.item.getId());
        intent.putExtra("RESOURCE_NAME", this.item.getResourcename());//任务名
        intent.putExtra("RELATED_RESOURCE_ID", this.item.getRelatedresourceid());//知识点id
        intent.putExtra("CORRECT_RATE", this.correctRate);//正确率
        intent.putExtra("TASK_TYPE", this.item.getTasktype());  //任务类型
        intent.putExtra("suggest_time", this.item.suggestspendtime);
        intent.putExtra("homework_describe", this.item.getDescription()); //任务描述
        // correct_radio holds the ratio as a rounded whole percentage in a String. For example,
        // ratio 0.456 gives 45.6, which rounds to 46 and is sent as "46".
        intent.putExtra("correct_radio", Math.round((this.item.ratio) * 100.0) + ""); //学生正确率
        intent.putExtra("readcontent", this.item.relatedresourceknowledgedesc);
        intent.putExtra("result_from", this.item.result_from);
        this.holder.activity.startActivity(intent);
    }
}
