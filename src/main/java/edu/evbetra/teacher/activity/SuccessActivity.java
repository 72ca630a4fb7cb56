/*
 * Plain screen that shows activity_success, gives the back icon a FinishActivityClickListener and
 * sets the title to the to_success string; it builds no views and loads no data.
 */
package edu.evbetra.teacher.activity;

import android.widget.TextView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;

public class SuccessActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_success;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new FinishActivityClickListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.to_success);
    }

    @Override
    protected void initData() {

    }
}
