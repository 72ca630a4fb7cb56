/*
 * Developer screen for changing the web and qiniu server addresses. initViews fills both fields
 * from the stored preferences and wires the confirm button to TestConfirmClickListener, which
 * saves them.
 */
package edu.evbetra.main.activity;

import android.widget.Button;
import android.widget.EditText;

import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.teacher.R;

public class TestActivity extends BaseActivity {

	/**
	 * Package-private so TestConfirmClickListener can read the entered text.
	 */
	EditText webServerInput;
	EditText qiniuServerInput;
	private Button confirmButton;
	
	@Override
	protected int getLayoutId() {
		return R.layout.test_activity;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initViews() {
		webServerInput = (EditText)findViewById(R.id.web_server);
		String webServerUrl = PreferenceUtils.getString3(getApplicationContext(), PreferenceUtils.webServerKey);
		webServerInput.setText(webServerUrl);
		
		qiniuServerInput = (EditText)findViewById(R.id.qiniu_server);
		String qiniuServerUrl = PreferenceUtils.getString3(getApplicationContext(), PreferenceUtils.qiniuServerKey);
		qiniuServerInput.setText(qiniuServerUrl);
		
		confirmButton = (Button)findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new TestConfirmClickListener(this));
	}

}
