/*
 * Hosts HomeWorkFragment for one homework task. initViews reads the intent extras into fields,
 * initData wires the back button and title, and initStatusBar builds the fragment and passes the
 * same values under the same keys. initStatusBar only reads fields, so it depends on initViews
 * having run first; otherwise Java's defaults of 0 and null would be forwarded.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseNoActionBarActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.util.ActivityUtils;

public class HomeWorkDetailActivity extends BaseNoActionBarActivity {

    private long taskId;
    private String resourceName;
    private long relatedResourceId;
    private double correctRate;
    private int taskType;
    private int suggestTime;
    private String homeworkDescribe;
    private String correctRadio;
    private String readContent;
    private String resultFrom;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_work_detail;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // When an extra is absent the defaults are 0 for ids and time, 0.0 for the rate, 1 for
        // TASK_TYPE and null for strings.
        taskId = intent.getLongExtra("taskid", 0);
        resourceName = intent.getStringExtra("RESOURCE_NAME");
        relatedResourceId = intent.getLongExtra("RELATED_RESOURCE_ID", 0);
        correctRate = intent.getDoubleExtra("CORRECT_RATE", 0.0);
        taskType = intent.getIntExtra("TASK_TYPE", 1);
        suggestTime = intent.getIntExtra("suggest_time", 0);
        homeworkDescribe = intent.getStringExtra("homework_describe");
        correctRadio = intent.getStringExtra("correct_radio");
        readContent = intent.getStringExtra("readcontent");
        resultFrom = intent.getStringExtra("result_from");
    }

    @Override
    protected void initData() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new HomeWorkDetailCloseListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(getString(R.string.homework_detail));
    }

    @Override
    protected void initStatusBar() {
        // The Bundle keys match the intent keys exactly, and each call replaces whatever fragment
        // sits in container.
        HomeWorkFragment homeWorkFragment = new HomeWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("taskid", taskId);
        bundle.putString("RESOURCE_NAME", resourceName);
        bundle.putLong("RELATED_RESOURCE_ID", relatedResourceId);
        bundle.putDouble("CORRECT_RATE", correctRate);
        bundle.putInt("TASK_TYPE", taskType);
        bundle.putInt("suggest_time",suggestTime);
        bundle.putString("homework_describe",homeworkDescribe);
        bundle.putString("correct_radio",correctRadio);
        bundle.putString("readcontent",readContent);
        bundle.putString("result_from",resultFrom);
        homeWorkFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                homeWorkFragment).commit();

    }

    @Override
    protected void setStatusBarColor(int color) {
        // The color argument is ignored; the status bar look comes entirely from
        // ActivityUtils.applyStatusBarStyle.
        ActivityUtils.applyStatusBarStyle(this);
    }
}
