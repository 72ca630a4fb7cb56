/*
 * Login screen: the phone field is filled from the saved user name, and submitting checks that
 * phone and password are present. It then builds a LoginInput with the stored device token and
 * sends it through ApiClient on an I/O thread, with LoginSubscriber handling the result on the
 * main thread. Every click first requires a network connection. Forgot password opens
 * FindPasswordActivity at step 0 when the phone field is empty; otherwise it checks the number
 * with the server first, and FindPasswordCallback handles the answer.
 */
package edu.evbetra.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.MessageSharedPrefs;

import edu.evbetra.library.UiConstants.PrefKeys;
import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.LoginInput;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.activity.FindPasswordActivity;
import edu.evbetra.teacher.activity.H5Activity;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.ActivityUtils;
import edu.evbetra.teacher.util.SplashHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void setStatusBarColor(int color) {
        ActivityUtils.applyStatusBarStyle(this, 50);
    }

    @Override
    protected void initData() {

        // Reads the stored user role into loginMode; initViews also assigns loginMode, so the
        // value kept depends on which of the two runs last.
        loginMode =  PreferenceUtils.getInt3(getApplicationContext(), PrefKeys.userRole);
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {

        agreementView = (TextView) findViewById(R.id.user_agreement);
        agreementView.setOnClickListener(this);
        serverSettingIcon = (ImageView) findViewById(R.id.server_ip_setting);
        // The icon is hidden, so its click case in onClick cannot be reached while it stays GONE.
        serverSettingIcon.setVisibility(View.GONE);
        serverSettingIcon.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.userEdit);
        final String string = PreferenceUtils.getString3(getApplicationContext(), PrefKeys.userName);
        if (!TextUtils.isEmpty(string)) {
            phoneEdit.setText(string);
            // Puts the cursor after the restored user name.
            phoneEdit.setSelection(string.length());
        }
        phoneEdit.requestFocus();

        passwordEdit = (EditText) findViewById(R.id.pwdEdit);
        passwordEdit.setOnEditorActionListener(this);
        forgetPasswordView = (TextView) findViewById(R.id.forgetPsw_tv);
        forgetPasswordView.setOnClickListener(this);

        // With loginMode 1, doLogin skips the push-disable check.
        loginMode =  1;

        SplashHelper.fetchInitialData(getApplicationContext());
    }


    private ImageView serverSettingIcon;
    private TextView forgetPasswordView;
    private TextView agreementView;
    private Button submitButton;
    private EditText phoneEdit;
    private EditText passwordEdit;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // 6 is the value of EditorInfo.IME_ACTION_DONE; returning true marks the action as
        // handled, while other actions return false and get default handling.
        if (actionId == 6) {
            doLogin();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The check comes before the switch, so with no network even the agreement and
        // forgot-password links only show the toast.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.network_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent;
        switch (v.getId()) {
            case R.id.submit:
                doLogin();
                break;

            case R.id.user_agreement:
                intent = new Intent(this, H5Activity.class);
                intent.putExtra("url", AppConfig.agreementUrl);
                startActivity(intent);
                break;
            case R.id.forgetPsw_tv:
                intent = new Intent(this, FindPasswordActivity.class);
                // Stored in the field so the same number is used for the registration check.
                phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    intent.putExtra("step", 0);
                    startActivity(intent);
                } else {
                    checkPhoneRegistered(phone);
                }

                break;

            case R.id.server_ip_setting:
                startActivity(new Intent(this, TestActivity.class));
                break;

        }

    }

    int loginMode;
    String password;
    String phone;

    private void doLogin() {

        // Both fields are copied into fields before checking, and an empty phone is reported
        // before an empty password.
        phone = phoneEdit.getText().toString();
        password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), R.string.phone_none, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getApplicationContext(), R.string.pass_none, Toast.LENGTH_SHORT).show();
            return;
        }

        LoginInput input = new LoginInput();
        input.username = phone;
        input.ostype = 0;    //android 平台
        input.devicetoken = AppConfig.getDeviceToken(getApplicationContext());
        // Push is disabled only when loginMode is not 1 and either no device token was ever stored
        // or push is turned off in the push library's own preferences.
        if((loginMode != 1) && ("DEVICE_TOKEN_IS_NULL" .equals(input.devicetoken) || !MessageSharedPrefs.getInstance(this).isEnabled())) {
            SplashHelper.disablePush(this);
        }

        input.password = password;
        // The request runs on the I/O scheduler, and results come back on the main thread, so
        // LoginSubscriber may update views.
        ApiClient.getService().login(
                input.toMap()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginSubscriber(this));
    }

    /**
     * 检测手机号是否存在
     */
    private void checkPhoneRegistered(String phone) {

        // getRetrofit comes from BaseActivity; enqueue returns at once, and FindPasswordCallback
        // gets the phone number together with the answer.
        getRetrofit().create(ApiClient.PasswordApi.class)
                .getUserPhone(phone)
                .enqueue(new FindPasswordCallback(this, phone));
    }

}
