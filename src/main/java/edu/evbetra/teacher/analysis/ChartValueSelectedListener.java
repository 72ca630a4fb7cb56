/*
 * Fills in StudentHomeworkFragment's title and hint views when the user taps a point on the
 * student's accuracy line chart. It looks up the task in the fragment's summaries list by the
 * highlight's x index, so that list must hold the tasks in the same order as the chart points
 * built in showChart.
 */
package edu.evbetra.teacher.analysis;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ChartDataInfo;

import java.text.DecimalFormat;

class ChartValueSelectedListener implements OnChartValueSelectedListener {
    private final StudentHomeworkFragment fragment;

    ChartValueSelectedListener(StudentHomeworkFragment studenthomeworkfragment)
    {
        super();
        fragment = studenthomeworkfragment;
    }

    @Override
    public void onNothingSelected()
    {
    }

    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight1)
    {
        // showChart adds point i for element i of the same list that is appended to summaries, so
        // the x index is the summary's position.
        ChartDataInfo.Summary summary=fragment.summaries.get(highlight1.getXIndex());
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // For example, a ratio of 0.5 becomes "50.0" and is shown as "50.0%".
        String yresult = decimalFormat.format(summary.correctratio*100);//format 返回的是字符串
        String result=fragment.getString(R.string.student_line_chart_point, yresult + "%");
        SpannableString span = new SpannableString(result);
        // Only the text from index 3 to the end is colored.
        span.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.homework_percent)), 3, result.length(), 0);
        fragment.titleName.setVisibility(View.VISIBLE);
        // A task named "submit_paper_task" is shown under the localized paper homework label; any
        // other name is shown unchanged.
        if("submit_paper_task".equals(summary.name)){
            fragment.titleName.setText(fragment.getString(R.string.paper_homework));
        } else{
            fragment.titleName.setText(summary.name);
        }
        fragment.lineChartHint.setVisibility(View.VISIBLE);
        fragment.lineChartHint.setText(span);
    }
}
