/*
 * On a click in a guide banner, starts automatic login with the notification bundle the guide
 * received, then records that the guide has been shown.
 */
package edu.evbetra.main.activity;

import android.view.View;

import edu.evbetra.teacher.util.SplashHelper;

class GuideFinishClickListener implements View.OnClickListener {
    final GuideActivity.BannerHolder holder;
    GuideFinishClickListener(GuideActivity.BannerHolder holder) {
        this.holder = holder;
    }
    @Override public void onClick(View v) {
        // 自动登录
        SplashHelper.autoLogin(holder.guideActivity,
                holder.guideActivity.notificationBundle);
        holder.guideActivity.markGuideShown();
    }
}
