/*
 * Shows the logged-in teacher's profile (name, gender, phone, location and birth date) taken from
 * AppConfig.getLoginResponse, and starts an editor for each row. Name and phone open
 * TeacherModifyActivity for a result with request codes 1 and 2, location opens
 * TeacherCityProvinceActivity with LOCATION_REQUEST_CODE, gender uses a list popup and birth date
 * a date picker. Location, birth date and gender are each sent by their own update request bound
 * to the DESTROY event, and each subscriber also receives the new value. Returned name and phone
 * values are written straight into their labels, and a name change also sets result 1 for this
 * screen's caller.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.TeacherReportBirthInput;
import edu.evbetra.teacher.model.TeacherReportGenderInput;
import edu.evbetra.teacher.model.TeacherReportLocationInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.view.popup.ListPopup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherModifyUserInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The location screen must answer this request with result code 8 and a "location" extra.
	 */
	private final int LOCATION_REQUEST_CODE = 7;
	private View nameLayout;
	private View sexLayout;
	private View birthLayout;
	private View phoneLayout;
	private View locationLayout;

	private TextView nameView;
	TextView sexView;
	TextView birthView;
	TextView locationView;
	private TextView phoneView;

	private ListPopup sexPopup;

	private TimePickerView birthPicker;
	private ImageView authIcon;

	/**
	 * Read once in initData and used by initViews without a null check, so a login response must
	 * exist before this screen opens.
	 */
	private TeacherLoginResponse userInfo;

	@Override
	protected void initData() {
		userInfo = AppConfig.getLoginResponse();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.teacher_activity_modify_userinfo;
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.teacher_title_back_img).setOnClickListener(
				new ModifyUserInfoCloseListener(this));
		TextView tvTitle = (TextView) findViewById(R.id.teacher_title_content);
		tvTitle.setText(R.string.teacher_user_info);
	}

	@Override
	protected void initViews() {
		authIcon = (ImageView) findViewById(R.id.image_name);
		birthLayout = findViewById(R.id.view_birth);
		birthLayout.setOnClickListener(TeacherModifyUserInfoActivity.this);
		locationLayout = findViewById(R.id.view_location);
		locationLayout.setOnClickListener(TeacherModifyUserInfoActivity.this);
		sexLayout = findViewById(R.id.view_sex);
		sexLayout.setOnClickListener(TeacherModifyUserInfoActivity.this);
		nameLayout = findViewById(R.id.view_name);
		nameLayout.setOnClickListener(this);
		phoneLayout = findViewById(R.id.view_phone);
		phoneLayout.setOnClickListener(TeacherModifyUserInfoActivity.this);

		nameView = (TextView) findViewById(R.id.text_name);
		if (!TextUtils.isEmpty(userInfo.name)) {
			nameView.setText(userInfo.name);
			// State 2 locks the name, but only when a name is present: the icon is hidden and the
			// row stops taking clicks, so the name editor cannot be opened.
			if (userInfo.authentication_state == 2) {
				authIcon.setVisibility(View.INVISIBLE);
				nameLayout.setClickable(false);
			}
		}

		sexView = (TextView) findViewById(R.id.text_sex);
		if (!TextUtils.isEmpty(userInfo.gender)) {
			// Any non-empty gender other than "M" is shown as female.
			if ("M".equals(userInfo.gender)) {
				sexView.setText(R.string.male);
			} else {
				sexView.setText(R.string.female);
			}
		}

		phoneView = (TextView) findViewById(R.id.text_phone);
		if (!TextUtils.isEmpty(userInfo.phone)) {
			phoneView.setText(userInfo.phone);
		}

		locationView = (TextView) findViewById(R.id.text_location);
		if (!TextUtils.isEmpty(userInfo.location)) {
			locationView.setText(userInfo.location);
		}

		birthView = (TextView) findViewById(R.id.text_birth);
		if (!TextUtils.isEmpty(userInfo.birth)) {
			birthView.setText(userInfo.birth);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_name:
				Intent nameIntent = new Intent(this, TeacherModifyActivity.class);
				nameIntent.putExtra("action", "name");
				startActivityForResult(nameIntent, 1);
				break;
			case R.id.view_phone:
				Intent phoneIntent = new Intent(this, TeacherModifyActivity.class);
				phoneIntent.putExtra("action", "phone");
				startActivityForResult(phoneIntent, 2);
				break;
			case R.id.view_sex:
				// A new popup is built on every tap; GenderItemClickListener maps position 0 to
				// "M" and 1 to "F", so the teacher_sex_choice array must list male first.
				sexPopup = new ListPopup(this);
				String[] sexValues = getResources().getStringArray(R.array.teacher_sex_choice);
				sexPopup.setItems(sexValues);
				sexPopup.show(findViewById(R.id.view_setting), Gravity.BOTTOM, 0, 0);
				sexPopup.setOnItemClickListener(new GenderItemClickListener());
				break;
			case R.id.view_birth:
				birthPicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
				Calendar cal = Calendar.getInstance();
				// Selectable years run from 50 years before the current year up to the current
				// year, and the picker starts at the current date.
				birthPicker.setRange(cal.get(Calendar.YEAR) - 50, cal.get(Calendar.YEAR));
				birthPicker.setTime(new Date());
				birthPicker.setCyclic(false);
				birthPicker.setCancelable(true);
				birthPicker.setOnTimeSelectListener(new BirthDatePickListener(this));
				birthPicker.show();
				break;
			case R.id.view_location:
				Intent intent = new Intent(this,
						TeacherCityProvinceActivity.class);
				startActivityForResult(intent, LOCATION_REQUEST_CODE);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		switch (requestCode) {
			case 1:
				// Only result code 1 with non-null data counts; the new name comes from the "name"
				// extra, and setResult(1) tells this screen's caller that the name changed, which
				// the phone branch does not do.
				if (1 == resultCode && data != null) {
					nameView.setText(data.getStringExtra("name"));
					setResult(1);
				}
				break;
			case 2:
				if (1 == resultCode && data != null) {
					phoneView.setText(data.getStringExtra("phone"));
				}
				break;
			case LOCATION_REQUEST_CODE:
				/** 地区返回值 **/
				if (8 == resultCode && data != null) {
					String location = data.getStringExtra("location");
					saveLocation(location);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A new formatter is made per call and uses the default locale, producing text in the
	 * "yyyy-MM-dd" form.
	 */
	String formatDate(Date date) {
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * An empty location shows a toast and sends nothing; otherwise the request goes out with a
	 * loading dialog, and ModifyLocationSubscriber receives the chosen location.
	 */
	private void saveLocation(String location) {
		if (TextUtils.isEmpty(location)) {
			ToastUtils.showToast(getApplicationContext(), R.string.have_no_selection);
			return;
		}
		TeacherReportLocationInput input = new TeacherReportLocationInput();
		input.location = location;
		showLoadingDialog(R.string.loading);
		ApiClient.getService()
				.updateSettingTenth(input.toMap())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new ModifyLocationSubscriber(this, location));
	}

	/**
	 * Same flow as saveLocation: empty input only toasts, otherwise updateSettingNinth is called
	 * and ModifyBirthSubscriber receives the birth string.
	 */
	void saveBirth(String birth) {
		if (TextUtils.isEmpty(birth)) {
			ToastUtils.showToast(getApplicationContext(),
					R.string.have_no_selection);
			return;
		}

		TeacherReportBirthInput input = new TeacherReportBirthInput();
		input.birth = birth;
		showLoadingDialog(R.string.loading);
		ApiClient.getService()
				.updateSettingNinth(input.toMap())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe( new ModifyBirthSubscriber(this, birth));
	}

	class GenderItemClickListener implements AdapterView.OnItemClickListener {
		final TeacherModifyUserInfoActivity activity = TeacherModifyUserInfoActivity.this;

		private GenderItemClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TeacherReportGenderInput input = new TeacherReportGenderInput();
			switch (position) {
				case 0:
					input.gender = "M";
					sexPopup.dismiss();
					break;
				case 1:
					input.gender = "F";
					sexPopup.dismiss();
					break;
			}
			ApiClient.getService()
					.updateSettingEighth(input.toMap())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.compose(TeacherModifyUserInfoActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
					.subscribe(new ModifyGenderSubscriber(this, input));
		}
	}
}
