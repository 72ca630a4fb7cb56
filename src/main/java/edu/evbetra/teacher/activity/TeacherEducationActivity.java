/*
 * Edits a teacher's school, start-of-work date and degree and saves them to the server. Starting
 * values come from the login response in AppConfig, and the school hint comes from the "education"
 * intent extra. onClick handles four targets: clearing the school, confirming, opening the degree
 * picker and opening the date picker. Chosen options and dates go to EducationOptionSelectListener
 * and EducationDateSelectListener, and confirm sends the fields through submitEducation.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.TeacherReportEducationInput;
import edu.evbetra.teacher.network.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherEducationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stay null until initViews copies a non-empty value from the login response; nothing else in
     * this class assigns them. submitEducation rejects them while empty.
     */
    String degree;
    String startWorkTime;
    TextView degreeView;
    TextView workTimeView;
    private TextView highestEduView;
    private EditText schoolInput;
    private TeacherLoginResponse loginResponse;
    private OptionsPickerView degreePicker;
    ImageView clearSchoolButton;
    private TimePickerView timePicker;
    /**
     * Used both as the school field's hint and as the school submitted when the field is left
     * blank.
     */
    private String educationHint;

    @Override
    protected void initData() {
        // initViews reads this response's fields without a null check, so it must be non-null by
        // then.
        loginResponse = AppConfig.getLoginResponse();
        educationHint = getIntent().getStringExtra("education");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_education;
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new EducationFinishClickListener(this));
        ((TextView)findViewById(R.id.teacher_title_content)).setText(R.string.teacher_education_info);
        TextView confirmButton = (TextView) findViewById(R.id.teacher_title_confirm);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.view_set_edu).setOnClickListener(this);
        findViewById(R.id.view_set_time).setOnClickListener(this);
        highestEduView = (TextView) findViewById(R.id.textview_highest_edu);
        String graduatedschool = loginResponse.graduatedschool;
        if (!TextUtils.isEmpty(graduatedschool)) {
            highestEduView.setText(graduatedschool);
        }
        workTimeView = (TextView) findViewById(R.id.textview_work_time);
        if (!TextUtils.isEmpty(loginResponse.startworktime)) {
            workTimeView.setText(loginResponse.startworktime);
            startWorkTime = loginResponse.startworktime;
        }
        degreeView = (TextView) findViewById(R.id.textview_highest_edu);
        if (!TextUtils.isEmpty(loginResponse.degree)) {
            degreeView.setText(loginResponse.degree);
            degree = loginResponse.degree;
        }

        clearSchoolButton = (ImageView) findViewById(R.id.img_clear_school);
        clearSchoolButton.setOnClickListener(this);
        schoolInput = (EditText) findViewById(R.id.input_school);
        if (!TextUtils.isEmpty(educationHint)) {
            schoolInput.setHint(educationHint);
        }
        schoolInput.addTextChangedListener(new EducationTextWatcher(this));
        // Created once and reused; each time the degree row is tapped, its options and listener
        // are set again.
        degreePicker = new OptionsPickerView<>(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear_school:
                schoolInput.setText("");
                break;
            case R.id.teacher_title_confirm:
                // Example: input "  " trims to "", so educationHint is sent instead; if the hint
                // is also empty, submitEducation shows the empty-school toast.
                String school = schoolInput.getText().toString().trim();
                if (TextUtils.isEmpty(school)) {
                    school = educationHint;
                }
                submitEducation(school, startWorkTime, degree);
                break;

            case R.id.view_set_edu:
                // The keyboard is hidden first so it does not cover the picker.
                if (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).isActive()) {
                    hideKeyboard(findViewById(R.id.view_root));
                }
                ArrayList<String> options = new ArrayList<>();
                String[] degrees = getResources().getStringArray(R.array.degree);
                for (int i = 0; i < degrees.length; i++) {
                    options.add(degrees[i]);
                }
                degreePicker.setPicker(options);
                degreePicker.setCyclic(false);
                // The picker opens at fixed positions (2, 2) rather than at the current degree.
                degreePicker.setSelectOptions(2, 2);
                degreePicker.setOnOptionsSelectListener(new EducationOptionSelectListener(this, options));
                degreePicker.show();
                break;

            case R.id.view_set_time:
                // A new picker is built on each tap. Its year range runs from 50 years before the
                // current year up to the current year, and it opens at today's date.
                timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                Calendar calendar = Calendar.getInstance();
                timePicker.setRange(calendar.get(Calendar.YEAR) - 50,
                        calendar.get(Calendar.YEAR));
                timePicker.setTime(new Date());
                timePicker.setCyclic(false);
                timePicker.setCancelable(true);
                timePicker.setOnTimeSelectListener(new EducationDateSelectListener(this));
                timePicker.show();
                break;
            default:
                break;
        }

    }

    private void submitEducation(final String school, final String workTime, final String degreeStr) {
        // Checks school, then work time, then degree, and shows a toast only for the first empty
        // one; in that case no request is sent.
        if (TextUtils.isEmpty(school)) {
            ToastUtils.showToast(getApplicationContext(), R.string.teacher_empty_school);
        } else if (TextUtils.isEmpty(workTime)) {
            ToastUtils.showToast(getApplicationContext(), R.string.teacher_empty_work_time);
        } else if (TextUtils.isEmpty(degreeStr)) {
            ToastUtils.showToast(getApplicationContext(), R.string.teacher_empty_degree);
        } else {
            TeacherReportEducationInput input = new TeacherReportEducationInput();
            input.graduatedschool = school;
            input.degree = degreeStr;
            input.startworktime = workTime;
            showLoadingDialog(R.string.loading);
            // The loading dialog is shown before the request. Results arrive on the main thread,
            // and the subscriber receives the values that were sent.
            ApiClient.getService().updateSettingSeventh(input.toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new EducationSaveSubscriber(this, school, degreeStr, workTime));
        }
    }

    String formatDate(Date date) {
        // A new formatter on each call. The pattern gives a four-digit year, then zero-padded
        // month and day, joined by hyphens, in the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    //关闭软键盘
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard through the view's application window token, with no extra
        // flags.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }
}
