/*
 * Restyles the centre tab of the main activity on each tab change. Selecting the tab with id "2"
 * switches its background, title colour and icon to the white publish style; any other tab
 * restores the default look.
 */
package edu.evbetra.main.activity;

import android.widget.TabHost;

import edu.evbetra.teacher.R;

class MainTabChangeListener implements TabHost.OnTabChangeListener {
    final MainActivityV2 mainActivity;
    MainTabChangeListener(MainActivityV2 mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Override public void onTabChanged(String tabId) {
        // Tab ids are strings, so the index is compared as "2"; calling equals on the constant
        // also keeps a null tabId from throwing.
        if (String.valueOf(2).equals(tabId)) {
            mainActivity.centerLayout.setBackgroundResource(R.drawable.publish_background);
            mainActivity.tabTitleView.setTextColor(mainActivity.getResources().getColor(edu.evbetra.library.R.color.white));
            mainActivity.largeTabIcon.setBackgroundResource(R.drawable.teacher_icon_publish_white);
        } else {
            mainActivity.centerLayout.setBackgroundResource(R.drawable.boder_circle_publish);
            mainActivity.tabTitleView.setTextColor(mainActivity.getResources().getColor(R.color.tab_text_color));
            mainActivity.largeTabIcon.setBackgroundResource(R.drawable.teacher_icon_publish);
        }
    }
}
