package edu.evbetra.teacher.activity;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;

/**
 * Screen with only a back button wired up; initData and initViews do nothing.
 */
public class ClassHomeworkSubActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_homework_sub;
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new ClassHomeworkFinishClickListener(this));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }
}
