/*
 * Hosts an analysis fragment for one task. initViews copies the task id, resource name, related
 * resource id, correct rate, task type and class id from the launching intent. initData sets up
 * the back icon and the title. initStatusBar passes the same values under the same keys to a new
 * fragment added to the container, so it needs initViews to have run first.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseNoActionBarActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.analysis.WeaknessFragment;

public class WeakPointActivity extends BaseNoActionBarActivity {
    private long taskId;
    private String resourceName;
    private long relatedResourceId;
    private double correctRate;
    private int taskType;
    private long classId;

    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weak_point;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // Missing extras fall back to 0, 0.0 or null, except TASK_TYPE, which defaults to 1.
        taskId = intent.getLongExtra("taskid", 0);
        resourceName = intent.getStringExtra("RESOURCE_NAME");
        relatedResourceId = intent.getLongExtra("RELATED_RESOURCE_ID", 0);
        correctRate = intent.getDoubleExtra("CORRECT_RATE", 0.0);
        taskType = intent.getIntExtra("TASK_TYPE", 1);
        classId = intent.getLongExtra("class_id", 0);

        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initData() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new WeakPointBackListener(this));
        TextView textview = (TextView) findViewById(R.id.teacher_title_content);
        textview.setText(getString(R.string.all_weakness));


    }

    @Override
    protected void initStatusBar() {
        WeaknessFragment fForAll = new WeaknessFragment();
        Bundle arg = new Bundle();

        arg.putLong("taskid", taskId);
        arg.putString("RESOURCE_NAME", resourceName);
        arg.putLong("RELATED_RESOURCE_ID", relatedResourceId);
        arg.putDouble("CORRECT_RATE", correctRate);
        arg.putInt("TASK_TYPE", taskType);
        arg.putLong("class_id", classId);
        fForAll.setArguments(arg);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added rather than replaced and committed at once, so each call puts one
        // more fragment instance into the container.
        transaction.add(R.id.container, fForAll).commit();
    }
}
