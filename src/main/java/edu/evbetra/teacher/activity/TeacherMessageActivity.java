/*
 * Shows a message screen from its layout with a fixed title and no back button; it loads no data
 * and sets up no other views.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;

public class TeacherMessageActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_message;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.teacher_message_text);
    }
}
