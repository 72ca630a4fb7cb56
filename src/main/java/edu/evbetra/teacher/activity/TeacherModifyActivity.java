/*
 * Edits either the teacher's name or phone number, picked by the "action" extra: "name" selects
 * name mode and any other value selects phone mode. In name mode the input is limited to 10
 * characters and the confirm button sends the trimmed name straight to putTeacher. In phone mode
 * the input takes 11 characters with a phone keyboard; the get-code button checks the number and
 * requests an SMS code, and confirm sends the number and code for verification. A 60-second
 * countdown timer is created in initViews and cancelled in onDestroy. Every request shows a
 * loading dialog, is bound to the DESTROY event and reports to its own subscriber.
 */
package edu.evbetra.teacher.activity;

import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.Md5Utils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.parents.CheckSmsInput;
import edu.evbetra.teacher.model.parents.ModifyInfoInput;
import edu.evbetra.teacher.model.parents.SmscodeInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.view.popup.MessageDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherModifyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Must be non-null by initViews, which calls action.equals on it.
	 */
	String action;
	TextView getCodeView;

	ImageView clearView;
	private View nameDivider;
	EditText inputView;
	private EditText codeInput;
	TextView phoneNumberView;
	private View phoneLayout;
	CountDownTimer countDownTimer;

	@Override
	protected int getLayoutId() {
		return R.layout.teacher_activity_modify;
	}

	@Override
	protected void initData() {
		action = getIntent().getStringExtra("action");
	}

	@Override
	protected void initListeners() {
		// Hides the back arrow and shows a text "Cancel" button in its place, which finishes the
		// screen without saving.
		findViewById(R.id.teacher_title_back_img).setVisibility(View.GONE);
		TextView btnClose = (TextView) findViewById(R.id.teacher_title_back);
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setText(R.string.cancel);
		btnClose.setOnClickListener(this);

		String title;
		if ("name".equals(action)) {
			title = getString(R.string.modify_name);
		} else {
			title = getString(R.string.phone);
		}
		TextView titleView = (TextView) findViewById(R.id.teacher_title_content);
		titleView.setText(title);

		TextView btnConfirm = (TextView) findViewById(R.id.teacher_title_confirm);
		btnConfirm.setText(getString(R.string.confirm));
		btnConfirm.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		nameDivider = findViewById(R.id.line_name_grasp);
		clearView = (ImageView) findViewById(R.id.delete_input_text_img);
		clearView.setOnClickListener(this);

		phoneLayout = findViewById(R.id.auto_phone);
		if ("name".equals(action)) {
			phoneLayout.setVisibility(View.GONE);
			nameDivider.setVisibility(View.GONE);
		} else {
			phoneLayout.setVisibility(View.VISIBLE);
			nameDivider.setVisibility(View.VISIBLE);
		}

		phoneNumberView = (TextView) findViewById(R.id.phone_number);
		phoneNumberView.setOnClickListener(this);

		inputView = (EditText) findViewById(R.id.setting_modify_edit);

		codeInput = (EditText) findViewById(R.id.phone_code_check_value);
		getCodeView = (TextView) findViewById(R.id.phone_code_get);
		getCodeView.setOnClickListener(this);

		if (action.equals("name")) {
			inputView.setHint(R.string.modify_name_hint);
			// LengthFilter caps typed or pasted text at 10 characters; phone mode uses 11 so the
			// field can hold exactly one number for the 11-digit check.
			inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			findViewById(R.id.phone_code_check_view).setVisibility(View.GONE);
		} else {
			inputView.setHint(R.string.modify_phone_hint);
			inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			inputView.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		inputView.addTextChangedListener(new PhoneTextWatcher(this));

		// 60000 ms in total with a tick every 1000 ms gives 60 ticks; it is only created here and
		// is not started in this class.
		countDownTimer = new CheckCodeCountDownTimer(this, 60000L, 1000L);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.teacher_title_back:
				finish();
				break;
			case R.id.teacher_title_confirm:
				// The new value is trimmed, but the SMS code on the phone branch is not.
				String newValue = inputView.getText().toString().trim();
				if ("name".equals(action)) {
					if (TextUtils.isEmpty(newValue)) {
						Toast.makeText(getApplicationContext(), R.string.teacher_name_blank,
								Toast.LENGTH_SHORT).show();
						return;
					}

					submitModifyInfo(newValue);
				} else {
					String code = codeInput.getText().toString();
					// In phone mode both a number and a code are required before verification; the
					// number is not checked against the 11-digit pattern here.
					if (TextUtils.isEmpty(newValue) || TextUtils.isEmpty(code)) {
						Toast.makeText(getApplicationContext(),
								R.string.check_code_before,
								Toast.LENGTH_SHORT).show();
						return;
					}

					checkSmsCode(newValue, code);
				}
				break;
			case R.id.phone_number:
				showCallDialog();
				break;
			case R.id.phone_code_get:
				// Unlike the confirm path, this value is not trimmed, so a leading space makes the
				// 11-digit check fail.
				String phoneNumber = inputView.getText().toString();
				if (TextUtils.isEmpty(phoneNumber)) {
					Toast.makeText(getApplicationContext(),
							R.string.phone_none,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!isValidPhone(phoneNumber)) {
					Toast.makeText(getApplicationContext(),
							R.string.phone_number_check_error,
							Toast.LENGTH_SHORT).show();
					return;
				}

				SmscodeInput param = new SmscodeInput();
				param.target = phoneNumber;
				// The sign is the MD5 of the phone number between a fixed prefix and suffix; stype
				// is the same value later used by checkSmsCode, so request and check name the same
				// code type.
				param.sign = Md5Utils.md5("yjyx_" + phoneNumber + "_smssign");
				param.stype = "MPASSWDCHG";

				requestSmsCode(param);
				break;
			case R.id.delete_input_text_img:
				inputView.setText("");
				break;
		}
	}

	private void showCallDialog() {
		MessageDialog.Builder builder = new MessageDialog.Builder(TeacherModifyActivity.this);
		builder.setTitle("").setMessage(R.string.intent_call)
				.setLayoutId(R.layout.phone_dialog)
				.setPositiveButton(R.string.confirm, new ConfirmDialogListener(this))
				.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
		MessageDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Matches exactly 11 characters of 0–9 and nothing else: "12345678901" passes, while
	 * "1234567890" (10 digits) or "1234567890a" fails.
	 */
	private boolean isValidPhone(String phoneNumber) {
		Pattern p = Pattern.compile("^[\\d]{11}$");
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	/**
	 * From onClick this is reached only in name mode, so type carries "name" and value the trimmed
	 * new name.
	 */
	void submitModifyInfo(String newName) {
		ModifyInfoInput input = new ModifyInfoInput();
		input.action = "modify";
		input.type = action;
		input.value = newName;

		submitInfo(input);
	}

	private void checkSmsCode(String phoneNumber, String code) {
		CheckSmsInput param = new CheckSmsInput();
		param.target = phoneNumber;
		param.code = code;
		param.stype = "MPASSWDCHG";

		verifyCode(param);
	}

	/**
	 * Binding to ActivityEvent.DESTROY unsubscribes when the activity is destroyed, so
	 * CheckCodeSendSubscriber gets no result after that.
	 */
	private void requestSmsCode(SmscodeInput input) {
		showLoadingDialog(R.string.loading);
		ApiClient.getService()
				.sendSmsCode(input.toMap())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new CheckCodeSendSubscriber(this));
	}

	/**
	 * Same threading and lifetime as requestSmsCode; the outcome of the check is handled by
	 * CheckCodeVerifySubscriber.
	 */
	private void verifyCode(CheckSmsInput input) {
		showLoadingDialog(R.string.loading);
		ApiClient.getService()
				.checkSmsCode(input.toMap())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new CheckCodeVerifySubscriber(this));
	}

	/**
	 * Sends the modify request through putTeacher; ModifyInfoSubscriber handles the response, and
	 * the request is dropped if the activity is destroyed first.
	 */
	private void submitInfo(ModifyInfoInput input) {
		showLoadingDialog(R.string.loading);
		ApiClient.getService()
				.putTeacher(input.toMap())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new ModifyInfoSubscriber(this));
	}

	@Override
	protected void onDestroy() {
		// Cancels before super.onDestroy so the timer's tick and finish callbacks are not
		// delivered to a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

}
