/*
 * Hosts one correct-rate detail fragment for a task. initData copies the task id, type, source and
 * class id from the intent, and initFragment passes them on in a bundle, so initData must run
 * first for the values to be set. The fragment is placed in the container with replace, so calling
 * it again swaps the fragment rather than stacking another.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseActivity2;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.analysis.QuestionAnalysisFragment;
import edu.evbetra.teacher.analysis.QuestionSummaryFragment;

/** 正确率明细，按来源选择对应的 Fragment */
public class SubjectDetailActivity extends BaseActivity2 {

    private Fragment fragment;
    private long taskId;
    private String resultFrom;
    private int taskType;
    private long classId;
    private int checkFlag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_detail;
    }

    /**
     * Paper results show the per-question analysis with sub-questions; other results show the
     * per-question summary.
     */
    @Override
    protected void initFragment() {
        // Keys keep the names the intent used, and waitcheck is always false here.
        Bundle bundle = new Bundle();
        bundle.putLong("taskid", taskId);
        bundle.putInt("TASK_TYPE", taskType);
        bundle.putString("result_from", resultFrom);
        bundle.putLong("classId", classId);
        bundle.putBoolean("waitcheck", false);
        if ("paper".equals(resultFrom)) {
            fragment = new QuestionAnalysisFragment();
        } else {
            fragment = new QuestionSummaryFragment();
        }
        fragment.setArguments(bundle);
        // Replace removes any fragment already in the container before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.teacher_title_content);
        titleText.setText(getString(R.string.correct_rate_detail));
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Missing extras leave the ids and type at -1 and the source null. A null source selects
        // the summary fragment.
        taskId = intent.getLongExtra("taskid", -1);
        resultFrom = intent.getStringExtra("result_from");
        taskType = intent.getIntExtra("TASK_TYPE", -1);
        classId = intent.getLongExtra("classId", -1);
        checkFlag = intent.getIntExtra("check", -1);
    }
}
