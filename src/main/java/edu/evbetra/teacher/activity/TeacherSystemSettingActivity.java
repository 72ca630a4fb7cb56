/*
 * Shows the teacher's settings and opens the password, voice, feedback and about screens. The two
 * notification switches read and write the notify_setting object held on AppConfig's login
 * response. After every change, uploadNotifySettings sends its four fields to the server. A chosen
 * voice comes back through onActivityResult with request code 2, and its name is looked up in the
 * voice_type string array. Logout requests a server logout, wipes local credentials, caches and
 * tables, broadcasts EXITAPP and returns to LoginActivity.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.CacheUtil;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.library.view.SwitchButton;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.activity.LoginActivity;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ReportSettingInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CacheManager;
import edu.evbetra.teacher.view.popup.MessageDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 系统设置界面
 */
public class TeacherSystemSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View voiceTypeView; // 音色切换按钮

    private View aboutUsView;

    private View resetPasswordView;

    private TextView logoutView;

    private View feedbackView;

    private TextView voiceTypeNameView; // 音色名称

    private SwitchButton noticeSwitch; // 消息提醒开关

    private SwitchButton voiceSwitch; // 声音开关

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_system_setting;
    }

    @Override
    protected void initListeners() {
        //返回按钮
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new SystemSettingBackListener(this));
        // Unlike the feedback screen, the confirm button here is INVISIBLE rather than GONE, so it
        // still takes up layout space.
        findViewById(R.id.teacher_title_confirm).setVisibility(View.INVISIBLE);
        //修改标题栏
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.teacher_setting);
    }


    @Override
    protected void initViews() {
        logoutView = (TextView) findViewById(R.id.login_out); // 退出登录

        logoutView.setOnClickListener(this);

        resetPasswordView = findViewById(R.id.reset_password);
        resetPasswordView.setOnClickListener(this);

        voiceTypeView = findViewById(R.id.setting_voice_type); // 音色切换
        voiceTypeView.setOnClickListener(this);

        feedbackView = findViewById(R.id.view_feedback);
        feedbackView.setOnClickListener(this);

        aboutUsView = findViewById(R.id.view_about_us);
        aboutUsView.setOnClickListener(this);

        voiceTypeNameView = (TextView) findViewById(R.id.setting_voice_type_name);
        // A stored value of -1 means no voice has been chosen, so the name view keeps its layout
        // text. Any other value is used as an index into voice_type.
        int savedVoiceIndex = PreferenceUtils.getInt2(getApplicationContext(), UiConstants.PrefKeys.voiceTypeIndex, -1);
        if (-1 != savedVoiceIndex) {
            String[] voiceTypeList = getResources().getStringArray(R.array.voice_type);
            String voiceType = voiceTypeList[savedVoiceIndex];
            voiceTypeNameView.setText(voiceType);
        }

        TeacherLoginResponse.NotifySetting notifySetting = AppConfig.getLoginResponse().notify_setting;
        // If the login response has no notify settings, defaults are created and stored back on
        // it. The listeners and uploadNotifySettings read notify_setting without a null check.
        if (null == notifySetting) {
            notifySetting = new TeacherLoginResponse.NotifySetting();
            notifySetting.receive_notify = "1";
            notifySetting.notify_with_sound = "1";
            notifySetting.notify_sound = "default";
            notifySetting.notify_shake = "0";

            AppConfig.getLoginResponse().notify_setting = notifySetting;
        }

        noticeSwitch = (SwitchButton) findViewById(R.id.setting_notice_sw);
        boolean isSelected = "1".equals(notifySetting.receive_notify);
        noticeSwitch.setChecked(isSelected);
        // The listener is attached after setChecked, so setting the initial state does not trigger
        // an upload.
        noticeSwitch.setOnCheckedChangeListener(new NotifySwitchListener());

        voiceSwitch = (SwitchButton) findViewById(R.id.setting_voice_sw);
        // This gives the same result as "1".equals(...), so only the string "1" turns sound on.
        isSelected = !"1".equals(notifySetting.notify_with_sound) ? false : true;
        voiceSwitch.setChecked(isSelected);
        voiceSwitch.setOnCheckedChangeListener(new NotifySwitchListener());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_password:
                // 重置密码
                startActivity(new Intent(this, TeacherResetPswActivity.class));
                break;
            case R.id.setting_voice_type:
                // 音色切换
                startActivityForResult(new Intent(this, TeacherVoiceChoiceActivity.class), 2);
                break;
            case R.id.view_feedback:
                //意见反馈
                startActivity(new Intent(this, TeacherSuggestionActivity.class));
                break;

            case R.id.view_about_us:
                //关于我们
                startActivity(new Intent(this, TeacherAboutUsActivity.class));
                break;
            case R.id.login_out:
                //退出登录
                showLogoutDialog();
                break;
        }
    }


    final void logout() {
        // The server call is not tied to the activity lifecycle, and local state is cleared right
        // away without waiting for its response.
        ApiClient.getService().logout().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SystemSettingSubscriber(this));

        AppConfig.setLoggedIn(false);
        AppConfig.setLoginResponse(null);
        CacheUtil.clearCache(getApplicationContext());
        // Password and session are blanked rather than removed. The two fetch times are reset to 0
        // so they start over on the next login.
        PreferenceUtils.putString(getApplicationContext(), UiConstants.PrefKeys.password, "");
        PreferenceUtils.putString(getApplicationContext(), UiConstants.PrefKeys.sessionId, "");
        PreferenceUtils.putLong(getApplicationContext(), UiConstants.PrefKeys.fetchStudentsTime, 0L);
        PreferenceUtils.putLong(getApplicationContext(), UiConstants.PrefKeys.fetchErrorQuestionListTime, 0L);
        TeacherDatabase.getInstance().rebuildAllTables();
        CacheManager.getInstance().clear();

        Intent intent = new Intent();
        // The EXITAPP broadcast is sent before LoginActivity starts, so receivers registered for
        // it can close themselves.
        intent.setAction("EXITAPP");
        sendBroadcast(intent);

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                // 设置的音色
                if (1 == resultCode && null != data) {
                    int voiceIndex = data.getIntExtra("voice_name", 0);
                    String[] voiceTypeList = getResources().getStringArray(R.array.voice_type);
                    String voiceType = voiceTypeList[voiceIndex];
                    voiceTypeNameView.setText(voiceType);
                    // Changing the voice re-uploads all current notify settings, but sound is sent
                    // as notify_sound, which this code does not change.
                    uploadNotifySettings();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    //set notify switch change listener
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This mirrors NotifySwitchListener: a switch on becomes "1" and off becomes "0", and any
        // other view id changes nothing before the upload.
        TeacherLoginResponse.NotifySetting notifySetting = AppConfig.getLoginResponse().notify_setting;
        switch (buttonView.getId()) {
            case R.id.setting_notice_sw:
                notifySetting.receive_notify = isChecked ? "1" : "0";
                break;
            case R.id.setting_voice_sw:
                notifySetting.notify_with_sound = isChecked ? "1" : "0";
                break;
        }
        uploadNotifySettings();
    }

    private void uploadNotifySettings() {
        // notify_setting is read from AppConfig each time, so the upload carries whatever the
        // listeners last wrote.
        TeacherLoginResponse.NotifySetting notifySetting = AppConfig.getLoginResponse().notify_setting;
        ReportSettingInput input = new ReportSettingInput();
        input.receive_notify = notifySetting.receive_notify;
        input.with_sound = notifySetting.notify_with_sound;
        // Sound and vibrate are sent as stored; when the defaults were created they are "default"
        // and "0".
        input.sound = notifySetting.notify_sound;
        input.vibrate = notifySetting.notify_shake;

        ApiClient.getService().updateSettingEleventh(input.toMap()).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new SystemSettingNotifySubscriber(this));
    }

    private void showLogoutDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle(R.string.teacher_logout_prompt_title);
        builder.setLayoutId(R.layout.item_logout_prompt__view);
        builder.setMessage(R.string.teacher_logout_prompt_message);
        // Cancel and confirm are handled by separate listener objects that receive this activity.
        builder.setNegativeButton(R.string.cancel, new LogoutDismissDialogListener(this));
        builder.setPositiveButton(R.string.confirm, new LogoutConfirmDialogListener(this));
        builder.create().show();
    }

    public class NotifySwitchListener implements SwitchButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            // Both switches share one listener class, which tells them apart by view id.
            TeacherLoginResponse.NotifySetting notifySetting = AppConfig.getLoginResponse().notify_setting;
            switch (view.getId()) {
                case R.id.setting_notice_sw:
                    notifySetting.receive_notify = isChecked ? "1" : "0";
                    break;
                case R.id.setting_voice_sw:
                    notifySetting.notify_with_sound = isChecked ? "1" : "0";
                    break;
            }
            uploadNotifySettings();
        }
    }
}
