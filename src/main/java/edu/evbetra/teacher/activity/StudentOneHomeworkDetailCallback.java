/*
 * Success handler for one student's homework result in StudentOneHomeWorkDetailActivity. It wraps
 * the response in a HomeworkDetailProvider, which then supplies the subject count, the spend time
 * and the list adapter, so the provider must be set first. Time views are hidden for "paper"
 * results. The two ratio labels are filled as rounded percentages.
 */
package edu.evbetra.teacher.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import edu.evbetra.teacher.model.HomeworkDetailProvider;
import edu.evbetra.teacher.model.SubjectHomeworkResultInfo2;
import edu.evbetra.teacher.util.RequestSubscriber;

class StudentOneHomeworkDetailCallback implements RequestSubscriber.SuccessListener<SubjectHomeworkResultInfo2> {
    final StudentOneHomeWorkDetailActivity activity;

    StudentOneHomeworkDetailCallback(StudentOneHomeWorkDetailActivity p) {
        activity = p;
    }

    @Override
    public void onSuccess(SubjectHomeworkResultInfo2 info) {
        //设置并展开adapter, 初始化 mSubjectCount
        activity.provider = new HomeworkDetailProvider(info);
        if ("paper".equals(activity.resultFrom)) {
            activity.timeView.setVisibility(View.GONE);
            activity.spendTimeView.setVisibility(View.GONE);
        } else {
            activity.timeView.setVisibility(View.VISIBLE);
            activity.spendTimeView.setVisibility(View.VISIBLE);
        }
        // subjectCount is later used by QuestionClickListener as the total for "paper" results.
        activity.subjectCount = activity.provider.getmSubjectCount();
        activity.showTimes(activity.provider.getSpendTime(), info.submittime);
        activity.typeAdapter = activity.new HomeworkTypeAdapter(activity.getApplicationContext(), activity.provider);
        LinearLayoutManager manager = new LinearLayoutManager(activity.getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        activity.resultList.setLayoutManager(manager);
        activity.resultList.setAdapter(activity.typeAdapter);

        //填充用户正确率和用户之间正确率比
        activity.correctRateView.setText(Math.round(info.allavgratio * 100.0) + "%");
        // Math.round of ratio times 100 gives a long. For example, 0.756 becomes 76 and shows
        // "76%", while 0.004 shows "0%".
        activity.averagePercentView.setText(Math.round(info.myratio * 100.0) + "%");
    }
}
