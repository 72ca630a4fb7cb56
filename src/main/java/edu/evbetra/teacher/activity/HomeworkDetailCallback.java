/*
 * Builds the homework detail screen once the request succeeds. It wraps the result in a
 * HomeworkDetailProvider and copies the subject count and result source into the activity. It then
 * shows the suggested, spent and submit times and installs a vertical HomeworkTypeAdapter on the
 * type RecyclerView.
 */
package edu.evbetra.teacher.activity;

import android.support.v7.widget.LinearLayoutManager;

import edu.evbetra.teacher.model.HomeworkDetailProvider;
import edu.evbetra.teacher.model.SubjectHomeworkResultInfo2;
import edu.evbetra.teacher.util.RequestSubscriber;

class HomeworkDetailCallback implements RequestSubscriber.SuccessListener<SubjectHomeworkResultInfo2> {
    final ClassStuHomeDetailActivity activity;

    HomeworkDetailCallback(ClassStuHomeDetailActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(SubjectHomeworkResultInfo2 subjectHomeworkResultInfo2) {
        // The provider is stored first because tasktype, the spend time and the adapter all read
        // from it.
        this.activity.homeworkDetailProvider = new HomeworkDetailProvider(subjectHomeworkResultInfo2);
        this.activity.tasktype = this.activity.homeworkDetailProvider.getmSubjectCount();
        // The question click listeners read paperType to decide whether tasktype or their own list
        // size is passed as the count.
        this.activity.paperType = subjectHomeworkResultInfo2.result_from;
        this.activity.showTimes(subjectHomeworkResultInfo2.suggestspendtime, this.activity.homeworkDetailProvider.getSpendTime(), subjectHomeworkResultInfo2.submittime);
        this.activity.typeAdapter = this.activity.new HomeworkTypeAdapter(this.activity.getApplicationContext(), this.activity.homeworkDetailProvider);
        // The vertical layout manager is attached before the adapter, so rows can be laid out as
        // soon as the adapter is set.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity.getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.activity.typeRecyclerView.setLayoutManager(linearLayoutManager);
        this.activity.typeRecyclerView.setAdapter(this.activity.typeAdapter);
    }
}
