/*
 * Base for screens that use the common teacher title layout. It replaces the inherited status bar
 * colouring with ActivityUtils' style and sizes status_bar_view to the real status bar height.
 * Rotating to landscape collapses that spacer to 0 and hides teacher_title_layout; portrait
 * restores both.
 */
package edu.evbetra.main.activity;

import android.content.res.Configuration;
import android.support.annotation.CallSuper;
import android.view.View;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.util.ActivityUtils;

/**
 * 使用通用teacher_title_layout的activity
 */
public abstract class TeacherTitleActivity extends BaseNoActionBarActivity {

    @Override
    protected final void setStatusBarColor(int primaryColor) {
        ActivityUtils.applyStatusBarStyle(this);
    }

    @CallSuper
    @Override
    protected void initStatusBar() {
        setStatusBarHeight(ActivityUtils.getStatusBarHeight(this));
    }

    @CallSuper
    @Override
    public void onConfigurationChanged(Configuration e) {
        // The super call runs first so the font scale is reset before the layout is adjusted.
        super.onConfigurationChanged(e);
        View v = findViewById(R.id.teacher_title_layout);
        if (e.orientation == Configuration.ORIENTATION_LANDSCAPE) {//切换至横屏
            setStatusBarHeight(0);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        } else {
            setStatusBarHeight(ActivityUtils.getStatusBarHeight(this));
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }
}
