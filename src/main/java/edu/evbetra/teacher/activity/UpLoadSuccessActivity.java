/*
 * Success screen shown after an upload. It sets the title to upload_success_title, sends back-icon
 * taps to UpLoadSuccessBackListener and sends tv_watch_subject taps to UpLoadSuccessNextListener.
 * It loads no data.
 */
package edu.evbetra.teacher.activity;

import android.widget.TextView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;

public class UpLoadSuccessActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_up_load_success;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_watch_subject)).setOnClickListener(new UpLoadSuccessNextListener(this));



    }

    @Override
    protected void initListeners() {
        TextView textView = (TextView) findViewById(R.id.teacher_title_content);
        textView.setText(getString(R.string.upload_success_title));
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new UpLoadSuccessBackListener(this));
    }

    @Override
    protected void initData() {

    }
}
