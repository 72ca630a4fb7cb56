/*
 * Shows a tapped chart point's correct and wrong counts and its correct rate under the chart. The
 * point's x index picks the matching entry in activity.summaries, and that entry's name becomes
 * the title.
 */
package edu.evbetra.teacher.activity;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ChartDataInfo;

class StuInfoChartSelectListener implements OnChartValueSelectedListener {
    final TeacherCollectionOneStuInfoActivity activity;

    StuInfoChartSelectListener(TeacherCollectionOneStuInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        ChartDataInfo.Summary summary = activity.summaries.get(h.getXIndex());
        // The rate is correct over total, rounded: 3 correct and 1 wrong gives 75%. A total of 0
        // yields NaN, which Math.round turns into 0%.
        String text = activity.getString(R.string.student_line_chart_point_counts, summary.correct, summary.wrong, Math.round(summary.correct * 1.0f / (summary.total) * 100) + "%");
        int coSize = String.valueOf(summary.correct).length();
        // Green covers the first 3 plus the number of digits in correct, and red starts one
        // character later. With correct 12, green spans 0 to 5 and red runs from 6 to the end.
        int coorectPos = 3 + coSize;
        int corectColorSize = coorectPos;
        int flglen = corectColorSize + 1;
        SpannableString spanText = new SpannableString(text);
        spanText.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.yjyx_green)), 0,
                coorectPos, 0);
        spanText.setSpan(new ForegroundColorSpan(Color.RED), flglen, text.length(),
                0);
        activity.titleName.setVisibility(View.VISIBLE);
        activity.titleName.setText(summary.name);
        activity.lineChartTextView.setVisibility(View.VISIBLE);
        activity.lineChartTextView.setText(spanText);
    }

    @Override
    public void onNothingSelected() {

    }
}
