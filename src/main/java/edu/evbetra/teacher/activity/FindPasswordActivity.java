/*
 * Runs a two-step password recovery screen chosen by the "step" extra. With step 0 the user types
 * a username, and the confirm button sends it to getUserPhone, with the result handled by
 * FindPasswordCheckCallback. With step 1 the label shows the phone from the intent, the input row
 * is hidden, and the button sends the username extra to sendResetCode. initData prepares the label
 * and title texts that initListeners and initViews then put on screen, so it must run before them.
 */
package edu.evbetra.teacher.activity;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.network.ApiClient;

/**
 *  找回密码：step 为 0 时输入用户名，为 1 时显示绑定的手机并获取验证码
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only in step 1, from the "username" extra, and sent by requestResetByCode.
     */
    String username;
    private EditText userNameInput;
    private TextView userNameLabel;
    private View inputView;
    /**
     * With value 2, onClick adds a fixed prefix to the typed input; initViews sets it to 1 for
     * step 0.
     */
    private int prefixMode;
    private String phone;

    private SpannableString labelText;
    private String titleText;
    private int step;

    Button confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initData() {

        step = getIntent().getIntExtra("step", 0);
        if (1 == step) {
            phone = getIntent().getStringExtra("phone");
            labelText = new SpannableString(getString(R.string.find_password_phone_label, phone));
            // The formatted label must be at least 20 characters long, or setSpan throws;
            // characters 9 to 19 get the blue color.
            labelText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yjyx_blue)), 9, 20, 0);
            titleText = getString(R.string.find_password_get_code_title);
            username = getIntent().getStringExtra("username");
        } else {
            labelText = new SpannableString(getString(R.string.find_password_input_label));
            titleText = getString(R.string.find_password_title_user);
        }
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.common_title_back).setOnClickListener(new FindPasswordCloseListener(this));
        TextView title = (TextView) findViewById(R.id.common_title_content);
        title.setText(titleText);
        findViewById(R.id.common_title_confirm).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViews() {
        userNameLabel = (TextView) findViewById(R.id.find_password_user_name_label);
        userNameInput = (EditText) findViewById(R.id.find_password_user_name);
        inputView = findViewById(R.id.view_input);
        confirmButton = (Button) findViewById(R.id.find_password_confirm);
        confirmButton.setOnClickListener(this);

        userNameLabel.setText(labelText);
        if (1 == step) {
            inputView.setVisibility(View.GONE);
            confirmButton.setText(R.string.find_password_button_code_find);
        } else {
            prefixMode = 1;
            confirmButton.setText(R.string.confirm);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_password_confirm:
                // Disabled to block repeat requests; only the blank-username path re-enables it
                // here.
                v.setClickable(false);
                String input;
                switch (step) {
                    case 0:
                        input = userNameInput.getText().toString();
                        if (!TextUtils.isEmpty(input)) {
                            String phoneFinal = (prefixMode == 2 ? "4*#*_" + input : input);
                            requestResetByUsername(phoneFinal);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.find_password_user_blank, Toast.LENGTH_SHORT).show();
                            v.setClickable(true);
                        }
                        break;
                    case 1:
                        // Step 1 sends the username extra, not anything typed, since the input row
                        // is hidden.
                        requestResetByCode(username);
                        break;
                }
                break;
        }
    }

    private void requestResetByUsername(String phone) {
        ApiClient.PasswordApi service = getRetrofit().create(ApiClient.PasswordApi.class);
        service.getUserPhone(phone).enqueue(new FindPasswordCheckCallback(this, phone));
    }

    private void requestResetByCode(String phone) {
        ApiClient.PasswordApi service = getRetrofit().create(ApiClient.PasswordApi.class);
        service.sendResetCode(phone).enqueue(new FindPasswordCallback(this));
    }
}
