/*
 * Shows the splash screen for two seconds, then opens either the guide or automatic login.
 * initData reads the installed version code and the last version stored in the show_guide
 * preferences. initViews, which BaseActivity calls after initData, compares the two and posts the
 * matching Runnable. Back is swallowed so the wait cannot be skipped, and the status bar colour is
 * left untouched.
 */
package edu.evbetra.main.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import edu.evbetra.teacher.R;

public class SplashActivity extends BaseActivity {

    private SharedPreferences prefs;
    /**
     * Installed version code, or -1 when the package lookup fails.
     */
    int versionCode;
    Bundle notification;
    private int savedVersionCode;

    @Override
    protected void setStatusBarColor(int primaryColor) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        savedVersionCode = prefs.getInt("lastVersionCode", -1);
        // The guide appears when the installed version differs from the saved one; for example, a
        // saved -1 on first install against 35 shows it. A failed lookup (-1) always skips it.
        if (savedVersionCode != versionCode && versionCode != -1) {//使用应用程序版本号来判断,
            new Handler().postDelayed(new SplashToGuideRunnable(this), 2000);
        } else {
            new Handler().postDelayed(new SplashNavigateRunnable(this), 2000);
        }
    }

    @Override
    protected void initData() {
        // Notification extras may be null; they are handed on to the guide or the login step.
        notification = getIntent().getBundleExtra("notification");
        prefs = getApplicationContext().getSharedPreferences(
                "show_guide", Context.MODE_PRIVATE);
        savedVersionCode = prefs.getInt("lastVersionCode", -1);

        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = -1;
            Toast.makeText(getApplicationContext(), R.string.get_version_code_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
