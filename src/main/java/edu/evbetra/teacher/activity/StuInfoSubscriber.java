/*
 * Fills the one-student summary screen from a fetched report. The task and question counters go
 * into their text views, and each chart entry's JSON summary is parsed into a
 * ChartDataInfo.Summary for the line chart. The loading dialog closes on every path, and errors
 * and a non-zero retcode only show a toast.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ChartDataInfo;
import edu.evbetra.teacher.model.CollectionStudentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

class StuInfoSubscriber extends Subscriber<CollectionStudentInfo> {
    final TeacherCollectionOneStuInfoActivity activity;

    StuInfoSubscriber(TeacherCollectionOneStuInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_collection_stu_info_failed);
    }

    @Override
    public void onNext(CollectionStudentInfo collectionStudentInfo) {
        handleInfo(collectionStudentInfo);
    }

    public void handleInfo(CollectionStudentInfo collectionStudentInfo) {
        activity.dismissLoadingDialog();
        if (collectionStudentInfo.retcode != 0) {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_collection_stu_info_failed);
        } else {
            // summaries is replaced with a new list on each result, so data from an earlier
            // response is not kept.
            activity.summaries = new ArrayList<ChartDataInfo.Summary>();
            activity.taskCountInfo = collectionStudentInfo.taskandquestioncount;
            activity.finishedTaskNum.setText(String.valueOf(activity.taskCountInfo.tasks_num));
            activity.finishedQuestionNum.setText(String.valueOf(activity.taskCountInfo.questiontotal));
            activity.correctedQuestionNum.setText(String.valueOf(activity.taskCountInfo.questioncorrect));
            activity.errorQuestionNum.setText(String.valueOf(activity.taskCountInfo.questionwrong));
            // Unfinished tasks are received minus finished: 10 received and 7 done shows 3.
            activity.unfinishedTaskNum.setText(String.valueOf(activity.taskCountInfo.recv_num - activity.taskCountInfo.tasks_num));
            List<ChartDataInfo.Summary> summaryList = new ArrayList<ChartDataInfo.Summary>();
            for (int i = 0; i < collectionStudentInfo.chartdata.size(); i++) {
                ChartDataInfo.Summary summary = new ChartDataInfo.Summary();
                try {
                    // A summary like {"correct":8,"wrong":2} gives correct 8, wrong 2 and total
                    // 10. Entries that fail to parse are skipped without notice, so the list can
                    // be shorter than chartdata.
                    JSONObject jsonObject = new JSONObject(collectionStudentInfo.chartdata.get(i).summary);
                    summary.correct = jsonObject.getInt("correct");
                    summary.wrong = jsonObject.getInt("wrong");
                    summary.total = summary.correct + summary.wrong;
                    summary.name = collectionStudentInfo.chartdata.get(i).task__description;
                    summaryList.add(summary);
                } catch (Exception e) {

                }
            }
            // summaries and the list passed to renderChart hold the same entries in the same
            // order, which StuInfoChartSelectListener depends on when it looks up a point by x
            // index.
            activity.summaries.addAll(summaryList);
            // With no usable entries the chart gets the no-data description; otherwise that
            // description is cleared.
            if (summaryList.size() < 1) {
                activity.lineChart.setNoDataTextDescription(activity.getString(R.string.have_no_collection_data));
            } else {
                activity.lineChart.setNoDataTextDescription("");
            }
            activity.renderChart(summaryList);
        }
    }
}
