/*
 * Main tab screen. onCreate reads the role flag from saved state or the intent, caches it in
 * AppConfig, opens any activity named by a notification bundle, and builds the five tabs when the
 * role is 1. It then starts an update check, registers an "EXITAPP" broadcast receiver and runs
 * MainInitRunnable on a new thread. onDestroy unregisters the receivers it holds. Back pressed
 * twice within 2000 ms finishes the activity.
 */
package edu.evbetra.main.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import edu.evbetra.library.model.StatusCode;
import edu.evbetra.library.model.UpdateInput;
import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.library.util.UpdateHelper;
import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.activity.ClassTeacherActivity;
import edu.evbetra.teacher.activity.PublishHomeworkActivity;
import edu.evbetra.teacher.activity.StudyActivity;
import edu.evbetra.teacher.activity.TeacherPaperLibraryActivity;
import edu.evbetra.teacher.activity.TeacherUserCenterActivity;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.ActivityUtils;

import rx.Observable;

/**
 * 描述：主界面
 */
public class MainActivityV2 extends TabActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v2);
        // The color argument is not used; only the status bar style is applied.
        navigateToHome(getResources().getColor(R.color.yjyx_green_title));
        // Saved state takes priority, so the role survives recreation; onSaveInstanceState writes
        // it under the same key.
        if (savedInstanceState != null) {
            roleFlag = savedInstanceState.getInt("role_flag");
        }
        else {
            roleFlag = getIntent().getIntExtra("role_flag", -1);
        }

        if (-1 == roleFlag) {
            Toast.makeText(MainActivityV2.this.getApplicationContext(),
                    R.string.invalid_login, Toast.LENGTH_SHORT).show();
            finish();
        }

        AppConfig.setCachedRole(roleFlag);
        handleNotification(getIntent().getBundleExtra("notification"));
        setupRoleTabs(roleFlag);
        //check update
        checkUpdate();
        registerExitReceiver();
        // MainInitRunnable runs on its own plain thread, not on the main thread.
        new Thread(new MainInitRunnable(this)).start();

    }


    private void registerExitReceiver() {
        IntentFilter filter = new IntentFilter("EXITAPP");
        // The receiver is kept in a field so onDestroy can unregister it.
        exitReceiver = new ExitAppReceiver(this);
        registerReceiver(exitReceiver, filter);
    }

    /**
     * 检查App更新
     */
    private void checkUpdate() {
        UpdateInput input = buildUpdateInput();
        Observable<StatusCode> call = ApiClient.getService().
                getVersion(input.role, input.toMap());
        // Kept in a field so onDestroy can unregister it; UpdateHelper also gets a
        // DisablePushRunnable.
        updateChecker = new UpdateHelper.DownloadReceiver(this);
        new UpdateHelper(this, updateChecker, new DisablePushRunnable(this)).checkUpdate(call);
    }

    @Override
    protected void onResume() {
        (new Handler()).postDelayed(new BadgeVisibilityRunnable(this), 1000);

        super.onResume();
    }

    @NonNull
    private UpdateInput buildUpdateInput() {
        String deviceId = NetworkUtil.getDeviceId(getApplicationContext());
        return new UpdateInput("teacher", 0, deviceId, 2);
    }

    /**
     * 主界面样式处理
     */
    private void navigateToHome(int color) {
        ActivityUtils.applyStatusBarStyle(this);
    }

    private void handleNotification(Bundle bundle) {

        // With no "notification" extra the bundle is null and nothing starts. Otherwise "target"
        // is used as a fully qualified class name in this app, and the whole bundle goes along as
        // extras.
        if(bundle != null) {
            String target = bundle.getString("target");
            Long taskid = bundle.getLong("taskid");

            Intent intent = new Intent();
            intent.setClassName(this, target);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("role_flag", roleFlag);
    }


    private void setupRoleTabs(int roleFlag) {
        // Only role 1 builds tabs; any other value leaves the tab host empty.
        switch (roleFlag) {
            case 1:
                setupTabs();
                break;
        }
    }
    LinearLayout centerLayout;
    ImageView largeTabIcon;
    TextView tabTitleView;
    /**
     * Adds five tabs tagged "0" to "4", each with an inflated indicator view and an intent for the
     * activity it hosts. The tab order here sets the index of each tab.
     */
    private void setupTabs() {
        centerLayout = (LinearLayout) findViewById(R.id.center_large_icon);
        largeTabIcon = (ImageView) findViewById(R.id.large_tab_icon_imv);
        tabTitleView = (TextView) findViewById(R.id.tab_text_tv);

        TabHost tabHost = getTabHost();
        tabHost.getTabWidget().setDividerDrawable(null);
        View view1 = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.tab_indicator_teacher, null);

        view1.findViewById(R.id.tab_icon_imv).setBackgroundResource(R.drawable.icon_tab_teacher_home);
        ((TextView) view1.findViewById(R.id.tab_text_tv)).setText(getString(R.string.study));

        tabHost.addTab(tabHost
                .newTabSpec(String.valueOf(0))
                .setIndicator(view1)
                .setContent(new Intent(this, StudyActivity.class)));


        View view2 = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.tab_indicator_teacher, null);
        view2.findViewById(R.id.tab_icon_imv).setBackgroundResource(R.drawable.icon_tab_teacher_resource);
        ((TextView) view2.findViewById(R.id.tab_text_tv)).setText(getString(R.string.resource));

        tabHost.addTab(tabHost
                .newTabSpec(String.valueOf(1))
                .setIndicator(view2)
                .setContent(new Intent(this, TeacherPaperLibraryActivity.class)));


        // The publish tab uses its own indicator layout and sets only an icon, no text.
        View view3= LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.tab_indicator_teacher_publish, null);
        view3.findViewById(R.id.tab_icon_imv).setBackgroundResource(R.drawable.icon_tab_teacher_publish);

        tabHost.addTab(tabHost
                .newTabSpec(String.valueOf(2))
                .setIndicator(view3)
                .setContent(new Intent(this, PublishHomeworkActivity.class)));


        View view4= LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.tab_indicator_teacher, null);
        view4.findViewById(R.id.tab_icon_imv).setBackgroundResource(R.drawable.icon_tab_classes);
        ((TextView) view4.findViewById(R.id.tab_text_tv)).setText(getString(R.string.classes));
        tabHost.addTab(tabHost
                .newTabSpec(String.valueOf(3))
                .setIndicator(view4)
                .setContent(new Intent(this, ClassTeacherActivity.class)));

        tabHost.setCurrentTab(0);


        View view5= LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.tab_indicator_teacher, null);
        view5.findViewById(R.id.tab_icon_imv).setBackgroundResource(R.drawable.icon_tab_teacher_user);
        ((TextView) view5.findViewById(R.id.tab_text_tv)).setText(getString(R.string.usercenter));

        // Kept in a field so other code can show or hide the user-center badge.
        redDotView = view5.findViewById(R.id.red_dot);

        tabHost.addTab(tabHost
                .newTabSpec(String.valueOf(4))
                .setIndicator(view5)
                .setContent(new Intent(this, TeacherUserCenterActivity.class)));

        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
    }



    View redDotView;





    @Override
    protected void onDestroy() {

        // Unregistered only when a download id exists; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if(updateChecker != null && updateChecker.getDownloadId() != null) {
            unregisterReceiver(updateChecker);
        }
        if(exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }

        super.onDestroy();
    }
    private UpdateHelper.DownloadReceiver updateChecker;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // A Back key-down is never passed to super and returns false. Back key-up and all other
        // keys go through the default dispatch.
        boolean onKeyDown = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // lastBackPressTime starts at 0, so the first Back always shows the toast; a second
            // press within 2000 ms finishes the activity.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, this.getResources().getString(R.string.exit_application), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
        else {
            onKeyDown = super.dispatchKeyEvent(event);
        }
        return onKeyDown;
    }

    private long lastBackPressTime = 0;

    @Override
    public Activity getCurrentActivity() {
        return super.getCurrentActivity();
    }

    /**
     * -1 means no role was passed; onCreate shows a toast and finishes in that case.
     */
    private int roleFlag = -1;
    private BroadcastReceiver exitReceiver;
}
