/*
 * Shows a profile screen in one of two roles, chosen by the STUDENT_ID intent extra. Without the
 * extra (studentId -1) it loads the teacher's own basic info and lets them edit it; with the extra
 * it loads that student's basic info, hides the edit layout and shows a parent phone row. Both
 * loads go through TeacherApi on an io thread, return on the main thread and feed showBasicInfo,
 * which fills the labels and EditText hints and keeps gender and birthDate. The edit button flips
 * editMode between 1 (viewing) and 2 (editing); leaving edit mode calls saveInfo, which builds the
 * request from the labels and EditTexts and reloads on success. The gender and birth pickers only
 * change the labels, and saveInfo reads those labels back.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.model.ArticleClassifyInput;
import edu.evbetra.teacher.model.StudentInput;
import edu.evbetra.teacher.model.TeacherInfomationInfo;
import edu.evbetra.teacher.model.TeacherInformationInput;
import edu.evbetra.teacher.model.common.StatusCode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 教师信息
 */
public class TeacherInformationActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout parentPhoneLayout;
    private RelativeLayout editLayout;
    private TextView titleText;
    private TextView parentPhoneText;
    private TextView nameText;
    private TextView sexText;
    private TextView birthText;
    private TextView phoneText;
    private TextView qqText;
    private TextView weixinText;
    private TextView addressText;
    private TextView homePhoneText;
    private TextView mottoText;
    private TextView editConfirmText;

    private EditText phoneEdit;
    private EditText qqEdit;
    private EditText weixinEdit;
    private EditText addressEdit;
    private EditText homePhoneEdit;
    private EditText mottoEdit;

    private ImageView sexChooseImage;
    private ImageView birthImage;

    /**
     * Created once in initData and reused by every showGenderPicker call, while datePicker is
     * rebuilt on each showBirthPicker call.
     */
    private OptionsPickerView optionPicker;
    private TimePickerView datePicker;

    /**
     * Stored birth as yyyy-MM-dd, seeded from the login response in initData and replaced by each
     * showBasicInfo; the birth picker starts from it, and picking a date changes only birthText,
     * not this field.
     */
    private String birthDate;
    /**
     * Stored gender code: "M" is shown as male, any other non-empty value as female, and an empty
     * value gives a placeholder label.
     */
    private String gender;
    /**
     * 1 while viewing, 2 while editing; toggleEditMode flips it, and the sex and birth
     * placeholders depend on it.
     */
    private int editMode = 1;
    /**
     * -1, the default when the STUDENT_ID extra is absent, means the teacher's own page; any other
     * value is the student to load. It is set in initData, so initData must run before initViews
     * and findViews, which branch on it; before that the field is 0 and would take the student
     * path.
     */
    private long studentId;

    /**
     * Uses the same yyyy-MM-dd pattern that showBirthPicker parses, so a picked date round-trips;
     * month and day are zero-padded, e.g. month 3 and day 5 end in "-03-05".
     */
    private String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // These three views are dispatched by id in onClick; the back arrow gets its own listener
        // in initTitle.
        sexChooseImage.setOnClickListener(this);
        birthImage.setOnClickListener(this);
        editConfirmText.setOnClickListener(this);
    }

    /**
     * 显示老师信息
     *
     * @param info 老师信息
     */
    private void showBasicInfo(TeacherInfomationInfo info) {
        // Keeps gender and birth in fields because toggleEditMode rebuilds both labels from them.
        // On the teacher's own page, also writes birth back to the AppConfig login response, which initData reads
        // the next time the screen opens.
        TeacherInfomationInfo.BasicInfo basicInfo = info.basicInfo;

        birthDate = basicInfo.birth;
        gender = basicInfo.gender;
        if (studentId == -1) {
            AppConfig.getLoginResponse().birth = birthDate;
        }

        nameText.setText(basicInfo.realname);
        // Empty gender shows select_label while editing, not_yet_set on the own page and an empty
        // label on a student page; otherwise "M" shows male and any other value shows female, e.g.
        // "F" and "X" both show female.
        sexText.setText(TextUtils.isEmpty(basicInfo.gender) ? (editMode == 2 ? getString(R.string.select_label) : (studentId == -1 ? getString(R.string.not_yet_set) : ""))
                : ("M".equals(basicInfo.gender) ? getString(R.string.male) : getString(R.string.female)));
        // Same placeholder rule as the sex label; a non-empty birth is shown as the raw string.
        birthText.setText(TextUtils.isEmpty(basicInfo.birth) ? (editMode == 2 ? getString(R.string.select_label) : (studentId == -1 ? getString(R.string.not_yet_set) : "")) : basicInfo.birth);

        // Each contact field below fills both the label and the matching EditText hint, so the
        // edit box shows the current value greyed out; an empty value shows not_yet_set only on
        // the own page and otherwise leaves the label as it was.
        if (!TextUtils.isEmpty(basicInfo.wechat_number)) {
            weixinText.setText(basicInfo.wechat_number);
            weixinEdit.setHint(basicInfo.wechat_number);
        } else {
            if (studentId == -1) {
                weixinText.setText(getString(R.string.not_yet_set));
            }
        }

        if (!TextUtils.isEmpty(basicInfo.qq_number)) {
            qqText.setText(basicInfo.qq_number);
            qqEdit.setHint(basicInfo.qq_number);
        } else {
            if (studentId == -1) {
                qqText.setText(getString(R.string.not_yet_set));
            }
        }

        if (!TextUtils.isEmpty(basicInfo.address)) {
            addressText.setText(basicInfo.address);
            addressEdit.setHint(basicInfo.address);
        } else {
            if (studentId == -1) {
                addressText.setText(getString(R.string.not_yet_set));
            }
        }

        if (!TextUtils.isEmpty(basicInfo.home_phone)) {
            homePhoneText.setText(basicInfo.home_phone);
            homePhoneEdit.setHint(basicInfo.home_phone);
        } else {
            if (studentId == -1) {
                homePhoneText.setText(getString(R.string.not_yet_set));
            }
        }

        if (!TextUtils.isEmpty(basicInfo.desc)) {
            mottoText.setText(basicInfo.desc);
            mottoEdit.setHint(basicInfo.desc);
        } else {
            if (studentId == -1) {
                mottoText.setText(getString(R.string.not_yet_set));
            }
        }


        // The phone row shows teacher_phone on the own page; a student page shows student_phone
        // plus parent_phone and leaves either label untouched when the value is empty.
        if (studentId == -1) {
            if (!TextUtils.isEmpty(basicInfo.teacher_phone)) {
                phoneText.setText(basicInfo.teacher_phone);
                phoneEdit.setHint(basicInfo.teacher_phone);
            } else {
                phoneText.setText(getString(R.string.not_yet_set));
            }
        } else {
            if (!TextUtils.isEmpty(basicInfo.student_phone)) {
                phoneText.setText(basicInfo.student_phone);
                phoneEdit.setHint(basicInfo.student_phone);
            }

            if (!TextUtils.isEmpty(basicInfo.parent_phone)) {
                parentPhoneText.setText(basicInfo.parent_phone);
            }
        }
        // Replaces the login response name set in initTitle, so initTitle must have run before any
        // info arrives.
        titleText.setText(basicInfo.realname);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_information;
    }

    /**
     * Caches every view used later; the visibility split at the end shows the edit layout only on
     * the own page and the parent phone row only on a student page.
     */
    private void findViews() {
        parentPhoneLayout = findViewById(R.id.rl_parent_phone);
        editLayout = findViewById(R.id.rl_edit);
        parentPhoneText = findViewById(R.id.tv_parent_phone);
        nameText = findViewById(R.id.tv_name);
        sexText = findViewById(R.id.tv_sex);
        birthText = findViewById(R.id.tv_birth);
        phoneText = findViewById(R.id.tv_phone);
        qqText = findViewById(R.id.tv_qq);
        weixinText = findViewById(R.id.tv_weixin);
        addressText = findViewById(R.id.tv_address);
        homePhoneText = findViewById(R.id.tv_home_phone);
        mottoText = findViewById(R.id.tv_motto);
        sexChooseImage = findViewById(R.id.iv_sex_choose);
        birthImage = findViewById(R.id.iv_birth);
        editConfirmText = findViewById(R.id.textView_edition_confirm);
        phoneEdit = findViewById(R.id.et_phone);
        qqEdit = findViewById(R.id.et_qq);
        weixinEdit = findViewById(R.id.et_weixin);
        addressEdit = findViewById(R.id.et_address);
        homePhoneEdit = findViewById(R.id.et_home_phone);
        mottoEdit = findViewById(R.id.et_motto);

        if (studentId == -1) {
            editLayout.setVisibility(View.VISIBLE);
            parentPhoneLayout.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.GONE);
            parentPhoneLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        findViews();
        bindClickListeners();

        // Picks the endpoint by role; both results go to showBasicInfo.
        if (studentId == -1) {
            loadTeacherInfo();
        } else {
            loadStudentInfo();
        }
    }

    /**
     * 老师信息
     */
    private void loadTeacherInfo() {
        // Also called by saveInfo after a successful save to refresh the screen. The dialog is
        // dismissed on both error and response, but an error or a non-zero retcode shows nothing
        // else and leaves the screen as it was.
        showLoadingDialog(R.string.loading);

        ArticleClassifyInput input = new ArticleClassifyInput();
        input.action = "getmyinfo_basic";
        // Work runs on an io thread and callbacks on the main thread, and bindUntilEvent(DESTROY)
        // stops delivery once the activity is destroyed, so the callbacks do not run against a
        // destroyed screen.
        TeacherApi.getInstance().getMyBasicInfo(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TeacherInfomationInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<TeacherInfomationInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(TeacherInfomationInfo info) {
                        dismissLoadingDialog();
                        if (info.retcode == 0) {
                            showBasicInfo(info);
                        }
                    }
                });
    }

    /**
     * 学生信息
     */
    private void loadStudentInfo() {
        showLoadingDialog(R.string.loading);

        StudentInput input = new StudentInput();
        input.action = "get_student_basic_info";
        // Any studentId other than -1 reaches here and is sent as the student to load.
        input.student_id = studentId;
        TeacherApi.getInstance().getStudentBasicInfo(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TeacherInfomationInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<TeacherInfomationInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(TeacherInfomationInfo info) {
                        dismissLoadingDialog();
                        if (info.retcode == 0) {
                            showBasicInfo(info);
                        }
                    }
                });
    }

    /**
     * 切换效果
     */
    private void toggleEditMode() {
        // 修改/提交资料
        if (editMode == 1) {
            // Entering edit mode shows the picker icons and EditTexts in place of the text labels
            // and relabels the button as the finish action.
            birthImage.setVisibility(View.VISIBLE);
            sexChooseImage.setVisibility(View.VISIBLE);

            phoneEdit.setVisibility(View.VISIBLE);
            qqEdit.setVisibility(View.VISIBLE);
            weixinEdit.setVisibility(View.VISIBLE);
            addressEdit.setVisibility(View.VISIBLE);
            homePhoneEdit.setVisibility(View.VISIBLE);
            mottoEdit.setVisibility(View.VISIBLE);

            phoneText.setVisibility(View.GONE);
            qqText.setVisibility(View.GONE);
            weixinText.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
            homePhoneText.setVisibility(View.GONE);
            mottoText.setVisibility(View.GONE);

            editConfirmText.setText(R.string.teacher_class_new_over);
            editMode = 2;
        } else {

            // 提交信息
            saveInfo();

            // The view switches back at once, before the save replies; if the save fails,
            // onSaveFailed reopens edit mode.
            birthImage.setVisibility(View.GONE);
            sexChooseImage.setVisibility(View.GONE);

            phoneEdit.setVisibility(View.GONE);
            qqEdit.setVisibility(View.GONE);
            weixinEdit.setVisibility(View.GONE);
            addressEdit.setVisibility(View.GONE);
            homePhoneEdit.setVisibility(View.GONE);
            mottoEdit.setVisibility(View.GONE);

            phoneText.setVisibility(View.VISIBLE);
            qqText.setVisibility(View.VISIBLE);
            weixinText.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
            homePhoneText.setVisibility(View.VISIBLE);
            mottoText.setVisibility(View.VISIBLE);

            editConfirmText.setText(R.string.lesson_edit);
            editMode = 1;
        }

        // Runs after the mode change so the placeholder follows the new mode. In view mode it also
        // replaces any unsaved picker choice with the stored gender and birthDate, which is why
        // saveInfo has to read the labels first, above.
        sexText.setText(TextUtils.isEmpty(gender) ? (editMode == 2 ? getString(R.string.select_label) : (studentId == -1 ? getString(R.string.not_yet_set) : ""))
                : ("M".equals(gender) ? getString(R.string.male) : getString(R.string.female)));
        birthText.setText(TextUtils.isEmpty(birthDate) ? (editMode == 2 ? getString(R.string.select_label) : (studentId == -1 ? getString(R.string.not_yet_set) : "")) : birthDate);
    }

    /**
     * 提交修改
     */
    private void saveInfo() {
        showLoadingDialog(R.string.loading);

        // Each text field is sent as typed in its EditText; a field left empty sends an empty
        // string, since the current value is only shown there as a hint.
        TeacherInformationInput input = new TeacherInformationInput();
        input.action = "modify";
        // Gender is read back from the label: the male label maps to "M", the female label maps
        // to "F" and the select label sends an empty value. Birth is sent as the label shows it,
        // except that the select label sends an empty value.
        String sexLabel = sexText.getText().toString();
        input.gender = getString(R.string.male).equals(sexLabel) ? "M" : (getString(R.string.female).equals(sexLabel) ? "F" : "");
        String birthLabel = birthText.getText().toString();
        input.birth = getString(R.string.select_label).equals(birthLabel) ? "" : birthLabel;
        input.teacher_phone = phoneEdit.getText().toString();
        input.qq_number = qqEdit.getText().toString();
        input.wechat_number = weixinEdit.getText().toString();
        input.address = addressEdit.getText().toString();
        input.home_phone = homePhoneEdit.getText().toString();
        input.desc = mottoEdit.getText().toString();

        // On retcode 0 the teacher info is reloaded, so the labels, hints and the stored gender
        // and birth reflect the saved values; any other retcode, or an error, goes to
        // onSaveFailed.
        TeacherApi.getInstance().modifyMyInfo(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<StatusCode>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<StatusCode>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        onSaveFailed();
                    }

                    @Override
                    public void onNext(StatusCode statusCode) {
                        dismissLoadingDialog();
                        if (statusCode.getRetcode() == 0) {
                            loadTeacherInfo();
                        } else {
                            onSaveFailed();
                        }
                    }
                });
    }

    /**
     * Normally called after toggleEditMode has already set editMode to 1, so the check reopens
     * edit mode; the EditTexts keep the typed text, while the sex and birth labels show the stored
     * values. If the user has reopened editing before the reply (editMode 2), only the toast is
     * shown.
     */
    private void onSaveFailed() {
        Toast.makeText(this, R.string.modify_fail, Toast.LENGTH_SHORT).show();
        if (editMode == 1) {
            toggleEditMode();
        }
    }

    @Override
    protected void initListeners() {
        initTitle();
    }

    /**
     * Back finishes the activity. The title starts as the login response name, and showBasicInfo
     * later replaces it with the loaded realname, which on a student page is the student's name.
     */
    protected void initTitle() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = findViewById(R.id.teacher_title_content);
        titleText.setText(AppConfig.getLoginResponse().name);
    }

    @Override
    protected void initData() {
        // birthDate is seeded from the login response so the birth picker has a start value before
        // any load finishes; showBasicInfo overwrites it.
        optionPicker = new OptionsPickerView<String>(this);
        birthDate = AppConfig.getLoginResponse().birth;
        studentId = getIntent().getLongExtra("STUDENT_ID", -1);
    }

    @Override
    public void onClick(View v) {
        // Handles the ids bound in bindClickListeners; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_sex_choose:
                showGenderPicker();
                break;
            case R.id.iv_birth:
                showBirthPicker();
                break;
            case R.id.textView_edition_confirm:
                toggleEditMode();
                break;
            default:
        }
    }

    /**
     * 生日选择器
     */
    private void showBirthPicker() {
        // Builds a fresh picker limited to the current year and the 50 years before it, e.g. year
        // Y allows Y-50 through Y.
        datePicker = new TimePickerView(TeacherInformationActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar cal = Calendar.getInstance();
        datePicker.setRange(cal.get(Calendar.YEAR) - 50, cal.get(Calendar.YEAR));
        // Starts from the stored birthDate, not the label, so a date picked but not yet saved is
        // not preselected; an empty birthDate starts at today, and one that fails to parse leaves
        // date null.
        Date date = null;
        if (!TextUtils.isEmpty(birthDate)) {
            SimpleDateFormat birth = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = birth.parse(birthDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            date = new Date();
        }
        datePicker.setTime(date);
        datePicker.setCyclic(false);
        datePicker.setCancelable(true);
        datePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only the label changes; saveInfo reads birth back from it.
                String birth = formatDate(date);
                birthText.setText(birth);
            }
        });
        datePicker.show();
    }

    /**
     * 性别选择器
     */
    private void showGenderPicker() {
        // Female is index 0 and male index 1, and index 0 is preselected each time; the chosen
        // text goes into sexText, which saveInfo maps back to "F" or "M".
        final ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.female));
        items.add(getString(R.string.male));
        optionPicker.setPicker(items);
        optionPicker.setCyclic(false);
        optionPicker.setSelectOptions(0);
        optionPicker.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (items.size() >= 1) {
                    sexText.setText(items.get(options1));
                }
            }
        });
        optionPicker.show();
    }
}
