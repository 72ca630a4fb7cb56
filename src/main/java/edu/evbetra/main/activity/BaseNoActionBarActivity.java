/*
 * Base for AppCompat activities without an action bar. onCreate pins the font scale to 1, inflates
 * the subclass layout, hides the support action bar and tints the status bar, then runs initViews,
 * initData and the initStatusBar hook before onAfterCreate. Unlike BaseActivity, views come before
 * data and there is no initListeners step. It keeps one lazily built loading dialog shared by the
 * show and dismiss methods and dropped in onPause, and reports resume and pause to MobclickAgent.
 */
package edu.evbetra.main.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import edu.evbetra.library.view.LoadingDialog;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.util.ActivityUtils;

public abstract class BaseNoActionBarActivity extends RxAppCompatActivity {
    private volatile LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*Override SP*/
        setFontScale(getResources(), 1);
//默认status Bar颜色为引流绿, 各个页面可以自定义

        setContentView(getLayoutId());
        hideActionBar();
        // Subclasses may override this; TeacherTitleActivity replaces the colour with its own
        // status bar style.
        setStatusBarColor(getResources().getColor(R.color.yjyx_green_title));

        initViews();
        initData();
        // initStatusBar comes after setContentView and initViews because overrides such as
        // TeacherTitleActivity resize status_bar_view, which must already be inflated.
        initStatusBar();

        onAfterCreate(savedInstanceState);

    }

    private void hideActionBar() {
        // getSupportActionBar returns null when the theme supplies no action bar, so the check
        // avoids a NullPointerException.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    protected void setStatusBarColor(int primaryColor) {
        ActivityUtils.setStatusBarColor(this, primaryColor, 0);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initStatusBar() {
    }

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Forces fontScale back to 1 on each configuration change so sp text stays fixed, as
     * setFontScale did at creation.
     */
    public void onConfigurationChanged(Configuration e) {
        e.fontScale = 1;
        super.onConfigurationChanged(e);
    }

    protected void onAfterCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Drops the dialog so the next show creates a fresh one attached to the current window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public synchronized void showLoadingDialog(int strId) {
        showLoadingDialogInternal(strId, false);
    }

    public synchronized void showLoadingDialogInternal(int strId, boolean cancelable) {

        if (loadingDialog == null) {
            // 第二个参数引用库的R文件
            loadingDialog = new LoadingDialog(this,
                    edu.evbetra.library.R.style.loadingdialogstyle,
                    R.drawable.loading_dialjog_anim);
            loadingDialog.setCancelable(true);
        }

        // Text and outside-touch flag are refreshed even if the dialog is showing; show() itself
        // is skipped when already visible or finishing.
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setText(strId);
        if (loadingDialog.isShowing() || isFinishing()) {
            return;
        }

        try {
            loadingDialog.show();
        } catch (WindowManager.BadTokenException e) {
            return;
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void showToast(int strId) {
        Toast.makeText(getApplicationContext(), strId, Toast.LENGTH_SHORT)
                .show();
    }

    /*解决系统字体改变时，应用中所有设置的单位为sp的字体也变化的问题*/
    private void setFontScale(Resources res, float s) {
        Configuration c = res.getConfiguration();
        c.fontScale = s;
        res.updateConfiguration(c, res.getDisplayMetrics());
    }

    /**
     * Needs status_bar_view in the layout; height is set in pixels.
     */
    protected void setStatusBarHeight(int height) {
        View mTopView = findViewById(R.id.status_bar_view);
        ViewGroup.LayoutParams layoutParams = mTopView.getLayoutParams();
        layoutParams.height = height;
        mTopView.setLayoutParams(layoutParams);
    }
}
