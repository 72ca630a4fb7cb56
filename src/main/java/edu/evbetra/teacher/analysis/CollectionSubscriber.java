/*
 * Takes the student statistics reply requested by StudentHomeworkFragment and writes it straight
 * into that fragment's fields and views on the main thread. Task counts, question counts and video
 * view counts go into text views. Each chart entry's summary JSON string becomes a
 * ChartDataInfo.Summary, which is appended to the fragment's summaries and passed to showChart. A
 * failed request and a nonzero retcode both close the dialog and show the same toast.
 */
package edu.evbetra.teacher.analysis;

import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ChartDataInfo;
import edu.evbetra.teacher.model.CollectionStudentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

class CollectionSubscriber extends Subscriber {
    private final StudentHomeworkFragment fragment;

    CollectionSubscriber(StudentHomeworkFragment studenthomeworkfragment)
    {
        super();
        fragment = studenthomeworkfragment;
    }

    @Override
    public void onCompleted()
    {
    }

    @Override
    public void onError(Throwable e)
    {
        fragment.dismissDialog();
        Toast.makeText(fragment.getActivity(), R.string.fetch_collection_stu_info_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Object o)
    {
        // The subscriber is raw, so the value is cast; any other type would throw
        // ClassCastException.
        handleCollectionInfo((CollectionStudentInfo) o);
    }

    public void handleCollectionInfo(CollectionStudentInfo collectionStudentInfo){
        fragment.dismissDialog();
        if(collectionStudentInfo.retcode != 0){
            Toast.makeText(fragment.getActivity(), R.string.fetch_collection_stu_info_failed, Toast.LENGTH_SHORT).show();
        } else{
            fragment.taskCount = collectionStudentInfo.taskandquestioncount;
            fragment.overNumText.setText(String.valueOf(fragment.taskCount.tasks_num));
            // The unfinished count is received minus finished: 10 received and 7 finished shows 3.
            fragment.unfinishNumText.setText(String.valueOf(fragment.taskCount.recv_num-fragment.taskCount.tasks_num));
            fragment.oversubNumText.setText(String.valueOf(fragment.taskCount.questiontotal));
            fragment.trueNumText.setText(String.valueOf(fragment.taskCount.questioncorrect));
            fragment.falseNumText.setText(String.valueOf(fragment.taskCount.questionwrong));
            // String.valueOf keeps setText from reading the count as a resource id.
            fragment.analysisCountText.setText(String.valueOf(collectionStudentInfo.video_view_dict.question_video_view_num));
            fragment.yjyxCountText.setText(String.valueOf(collectionStudentInfo.video_view_dict.yjlesson_video_view_num));
            List<ChartDataInfo.Summary> summaryList= new ArrayList<>();
            for (int i = 0; i < collectionStudentInfo.chartdata.size(); i++) {
                ChartDataInfo.Summary summary=new ChartDataInfo.Summary();
                try {
                    // The summary field is itself a JSON string, for example
                    // {"correct":8,"wrong":2}, which gives a total of 10.
                    JSONObject jsonObject=new JSONObject(collectionStudentInfo.chartdata.get(i).summary);

                        summary.correct=jsonObject.getInt("correct");
                        summary.wrong=jsonObject.getInt("wrong");
                        summary.total=summary.correct+summary.wrong;
                        summary.name=collectionStudentInfo.chartdata.get(i).task__description;
                        summary.correctratio=collectionStudentInfo.chartdata.get(i).correctratio;
                        summaryList.add(summary);

                } catch (Exception o){

                }
            }

            fragment.summaries.addAll(summaryList);
            // This is set before showChart, which returns early on an empty list and leaves the
            // chart showing this description.
            if(summaryList.size() < 1){
                fragment.lineChart.setNoDataTextDescription(fragment.getString(R.string.have_no_collection_data));
            } else{
                fragment.lineChart.setNoDataTextDescription("");
            }
            fragment.showChart(summaryList);
        }
    }
}
