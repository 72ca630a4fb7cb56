/*
 * Shows the about screen: a title, the installed app version read from the package manager, and a
 * contact row that opens a message dialog whose confirm and cancel buttons each get their own
 * dismiss listener.
 */
package edu.evbetra.teacher.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.view.popup.MessageDialog;

/**
 * 关于我们
 */
public class TeacherAboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_about_us;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new FinishAboutUsClickListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.about_us);
        try {
            // Flag 0 asks for no extra package details, since only versionName is read; if the
            // lookup fails, the version text is simply left unset.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.text_version)).setText(getString(R.string.about_us_version, versionName));
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        // Only the contact row registers this activity as its click listener, so onClick shows the
        // dialog without checking which view was clicked.
        findViewById(R.id.view_contact_us).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        new MessageDialog.Builder(this)
                .setTitle(R.string.about_us_contact)
                .setMessage(R.string.about_us_contact_message)
                .setPositiveButton(R.string.confirm, new DismissDialogClickListener(this))
                .setNegativeButton(R.string.cancel, new DismissDialogClickListener(this))
                .create().show();
    }
}
