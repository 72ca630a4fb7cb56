/*
 * Click handler that finishes TeacherSystemSettingActivity, returning to the previous screen in
 * the back stack.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class SystemSettingBackListener implements View.OnClickListener{

    final TeacherSystemSettingActivity settingActivity;

    SystemSettingBackListener( TeacherSystemSettingActivity settingActivity){
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.finish();
    }
}
