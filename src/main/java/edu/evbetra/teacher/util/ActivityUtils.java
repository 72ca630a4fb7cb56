/*
 * Static helpers for the status bar. Two of them colour it through ScreenUtils, one reads the
 * window's current colour and one looks up the system bar height. addActivity stores activities in
 * a set backed by a WeakHashMap, so an entry disappears once its activity is garbage collected.
 */
package edu.evbetra.teacher.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import edu.evbetra.library.util.ScreenUtils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 状态栏样式工具
 */
public class ActivityUtils {
    private static final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /**
     * 记录打开的界面（弱引用，不妨碍回收）
     */
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 状态栏着色，alpha 为叠加在颜色上的黑色透明度（0-255）
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        // keep is the share of each channel left after the black overlay: alpha 51 gives 0.8, so a
        // red of 200 becomes 160. Color.rgb makes the result opaque whatever the input's alpha.
        float keep = 1 - alpha / 255f;
        ScreenUtils.setStatusBarColor(activity, Color.rgb((int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
    }

    public static void applyStatusBarStyle(Activity activity) {
        applyStatusBarStyle(activity, 0);
    }

    /**
     * 内容延伸到状态栏下，状态栏叠加 alpha 透明度的黑色
     */
    public static void applyStatusBarStyle(Activity activity, int alpha) {
        // The bar is made transparent first and then given black at the given alpha; with alpha 0
        // it stays fully see-through.
        ScreenUtils.setTransparentStatusBar(activity);
        ScreenUtils.setStatusBarColor(activity, Color.argb(alpha, 0, 0, 0));
    }

    public static int getStatusBarColor(Activity activity) {
        return activity.getWindow().getStatusBarColor();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The result is 0 when the system defines no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
