/*
 * Shows TeacherMessageFragment below the title bar. initStatusBar calls hideActionBar, which only
 * creates noticeFragment, and then showFragment. The order matters because noticeFragment stays
 * null until hideActionBar runs.
 */
package edu.evbetra.teacher.activity;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseNoActionBarActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.analysis.TeacherMessageFragment;

public class NoticeAndNewsActivity extends BaseNoActionBarActivity {
    public TeacherMessageFragment noticeFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_and_news;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new NoticeAndNewsCloseListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(getString(R.string.teacher_message_text));
    }

    @Override
    protected void initStatusBar() {
        hideActionBar();
        showFragment(noticeFragment);
    }
    private void showFragment(Fragment fragment) {
        // Replaces the contents of container; commit schedules the transaction instead of running
        // it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
    private void hideActionBar() {
        // The only place noticeFragment is assigned, and it creates a new fragment on each call.
        noticeFragment = new TeacherMessageFragment();
    }
}
