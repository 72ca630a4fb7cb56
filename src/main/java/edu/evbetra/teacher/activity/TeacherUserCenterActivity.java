/*
 * Shows the signed-in teacher's profile screen and lets the teacher edit profile fields and
 * replace the avatar. initViews fills the labels from the login response held by AppConfig and,
 * for each field backed by a list, finds the index of the current value in a string-array
 * resource. onClick opens an editor screen with that index, and onActivityResult writes the
 * returned label and index back. Changing the avatar chains three request codes: a gallery or
 * camera result, then a 1:1 crop, then saving the cropped bitmap, fetching a Qiniu upload token
 * and uploading the file named by photoPath.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.storage.UploadManager;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ArticleClassifyInput;
import edu.evbetra.teacher.model.IdentificationInfo;
import edu.evbetra.teacher.model.IdentificationInput;
import edu.evbetra.teacher.model.TeacherGetQiniuTokenInput;
import edu.evbetra.teacher.model.TeacherReportIsHeadMasterInput;
import edu.evbetra.teacher.model.parents.common.QiNiuToken;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.view.popup.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 教师个人页面
 */
public class TeacherUserCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView checkInView;
    TextView headmasterText;
    TextView identificationText;
    TextView unreadCountText;

    private ImageView userSettingIcon;

    SimpleDraweeView teacherIcon;
    private TextView teacherName;
    private TextView accountNumber;
    private TextView teacherLocation;
    private TextView politicalText;
    private TextView educationText;
    private TextView titleText;
    private TextView subjectText;
    private TextView incumbentPostText;

    private View politicalView;
    private View educationView;
    private View careerTitleView;
    private View teachSubjectView;
    private View headmasterView;
    private View incumbentPostView;
    private View informationView;
    private View settingView;
    private View recordView;
    private View shoppingMallView;
    private View yjAccountView;
    private View identificationView;

    /**
     * Snapshot of the stored login response; initData sets it and onResume reads it again, and
     * every label in initViews is filled from it.
     */
    private TeacherLoginResponse teacherInfo;
    /**
     * Created once in initData and sent unchanged by each identification request in onResume.
     */
    private IdentificationInput identificationInput;
    IdentificationInfo.Identity identityInfo;
    /**
     * Absolute path of the last cropped avatar written to internal storage; uploadAvatar uploads
     * only when this is non-empty.
     */
    private String photoPath;

    /**
     * Request codes for startActivityForResult: 1 gallery, 2 camera, 3 crop, 4 political status, 5
     * part-time subject, 6 title, 7 position, 8 education, 9 modify-user-info screen. The value 1
     * is also the result code editor screens must return for a change to be applied.
     */
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;
    private final int codeFive = 5;
    private final int codeSix = 6;
    private final int codeSeven = 7;
    private final int codeEight = 8;
    private final int codeNine = 9;

    /**
     * Extra keys shared with the editor screens: actionKey says which list to edit, positionKey
     * carries the selected index both ways, and each field key carries the returned label.
     */
    private final String politicalKey = "political";
    private final String parttimeSubKey = "parttime_sub";
    private final String currentTitleKey = "current_title";
    private final String currentPositionKey = "current_position";
    private final String actionKey = "action";
    private final String positionKey = "position";

    /**
     * Index of the current value in the matching string array, or -1 when the value is null or
     * matches no entry; passed to the editor so it can preselect an item.
     */
    private int politicalIndex = -1;
    private int currentTitleIndex = -1;
    private int parttimeSubIndex = -1;
    private int currentPositionIndex = -1;

    PopupWindow popupWindow;

    @Override
    protected void initData() {
        // initViews reads teacherInfo, so it expects this assignment to have happened already.
        teacherInfo = AppConfig.getLoginResponse();
        identificationInput = new IdentificationInput();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_usercenter2;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews() {

        // Each row view gets this activity as its click listener, so every tap is routed through
        // the single switch in onClick.
        identificationText = (TextView) findViewById(R.id.text_identification);

        politicalView = findViewById(R.id.view_political);
        politicalView.setOnClickListener(this);
        educationView = findViewById(R.id.view_education);
        educationView.setOnClickListener(this);
        careerTitleView = findViewById(R.id.view_career_title);
        careerTitleView.setOnClickListener(this);
        teachSubjectView = findViewById(R.id.view_teach_subject);
        teachSubjectView.setOnClickListener(this);
        headmasterView = findViewById(R.id.view_headmaster);
        headmasterView.setOnClickListener(this);
        incumbentPostView = findViewById(R.id.view_incumbent_post);
        incumbentPostView.setOnClickListener(this);
        settingView = findViewById(R.id.view_setting);
        settingView.setOnClickListener(this);
        recordView = findViewById(R.id.view_record);
        recordView.setOnClickListener(this);
        shoppingMallView = findViewById(R.id.view_shopping_mall);
        shoppingMallView.setOnClickListener(this);
        yjAccountView = findViewById(R.id.view_yj_account);
        yjAccountView.setOnClickListener(this);
        identificationView = findViewById(R.id.view_identification);
        identificationView.setOnClickListener(this);
        informationView = findViewById(R.id.view_information);
        informationView.setOnClickListener(this);

        teacherIcon = (SimpleDraweeView) findViewById(R.id.teacher_icon);
        teacherIcon.setOnClickListener(this);
        teacherName = (TextView) findViewById(R.id.teacher_name);
        teacherLocation = (TextView) findViewById(R.id.teacher_location);
        accountNumber = (TextView) findViewById(R.id.account_number);
        politicalText = (TextView) findViewById(R.id.text_political);

        // Linear search for the label's position: if politicalstatus equals the third entry of
        // R.array.political, politicalIndex becomes 2. On no match it stays -1. The same pattern
        // follows for title, subject and position.
        if (teacherInfo.politicalstatus != null) {
            politicalText.setText(teacherInfo.politicalstatus);
            String[] political = getResources().getStringArray(R.array.political);
            for (int i = 0; i < political.length; i++) {
                if (teacherInfo.politicalstatus.equals(political[i])) {
                    politicalIndex = i;
                    break;
                }
            }
        }

        educationText = (TextView) findViewById(R.id.text_edu);
        // Education is free text with no backing array, so no index is kept for it.
        if (teacherInfo.graduatedschool != null) {
            educationText.setText(teacherInfo.graduatedschool);
        }

        titleText = (TextView) findViewById(R.id.text_title);
        if (teacherInfo.currenttitle != null) {
            titleText.setText(teacherInfo.currenttitle);
            String[] currentTitle = getResources().getStringArray(R.array.current_title);
            for (int i = 0; i < currentTitle.length; i++) {
                if (teacherInfo.currenttitle.equals(currentTitle[i])) {
                    currentTitleIndex = i;
                    break;
                }
            }
        }

        subjectText = (TextView) findViewById(R.id.text_subject);
        if (teacherInfo.additionalsubject != null) {
            subjectText.setText(teacherInfo.additionalsubject);
            String[] partTimeSubject = getResources()
                    .getStringArray(R.array.part_time_subject);
            for (int i = 0; i < partTimeSubject.length; i++) {
                if (teacherInfo.additionalsubject.equals(partTimeSubject[i])) {
                    parttimeSubIndex = i;
                    break;
                }
            }
        }

        headmasterText = (TextView) findViewById(R.id.text_headmaster);
        // Only 1 and 0 set the label; any other value leaves the layout's default text.
        if (1 == teacherInfo.isheadteacher) {
            headmasterText.setText(R.string.yes);
        } else if (teacherInfo.isheadteacher == 0) {
            headmasterText.setText(R.string.no);
        }

        incumbentPostText = (TextView) findViewById(R.id.text_incumbent_post);
        if (teacherInfo.currentposition != null) {
            incumbentPostText.setText(teacherInfo.currentposition);
            String[] currentPosition = getResources()
                    .getStringArray(R.array.current_position);
            for (int i = 0; i < currentPosition.length; i++) {
                if (teacherInfo.currentposition.equals(currentPosition[i])) {
                    currentPositionIndex = i;
                    break;
                }
            }
        }

        checkInView = (TextView) findViewById(R.id.check_in);
        checkInView.setOnClickListener(this);
        userSettingIcon = (ImageView) findViewById(R.id.user_setting);
        userSettingIcon.setOnClickListener(this);

        // Coins are shown as a plain number via String.valueOf, e.g. 150 becomes "150".
        if (teacherInfo != null) {
            teacherName.setText(teacherInfo.name);
            if (teacherInfo.school != null) {
                teacherLocation.setText(teacherInfo.school.name);
            }
            if (!TextUtils.isEmpty(teacherInfo.avatar)) {
                teacherIcon.setImageURI(Uri.parse(teacherInfo.avatar));
            }
            accountNumber.setText(String.valueOf(teacherInfo.coins));
        }

        // Maps authentication_state 1, 2 and 3 to in-progress, success and refused texts; any
        // other value, such as 0, leaves the layout text unchanged.
        if (1 == teacherInfo.authentication_state) {
            identificationText.setText(R.string.teacher_identiting);
        } else if (2 == teacherInfo.authentication_state) {
            identificationText.setText(R.string.teacher_identity_success);
        } else if (3 == teacherInfo.authentication_state) {
            identificationText.setText(R.string.teacher_identity_refuse);
        }

        unreadCountText = (TextView) findViewById(R.id.tv_un_read_count);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so the unread badge is refreshed after the
        // teacher visits the notices screen.
        loadUnreadCount();

        // Re-read so the coin balance and authentication state shown reflect the stored login
        // response as other screens update it.
        teacherInfo = AppConfig.getLoginResponse();
        // Identification data is requested only when authentication_state is non-zero, i.e. once
        // the teacher has some authentication status.
        if (teacherInfo.authentication_state != 0) {
            submitIdentification(identificationInput);
        }
        if (teacherInfo != null) {
            accountNumber.setText(String.valueOf(AppConfig.getLoginResponse().coins));
        }
    }

    /**
     * Dispatches taps by view id: list fields go to editor screens with an index, the avatar opens
     * a picker popup, and the headmaster row asks a yes/no question.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.view_setting:
                intent = new Intent(this, TeacherModifyUserInfoActivity.class);
                // Started for a result so that, on result code 1, the name label can be refreshed
                // from AppConfig.
                startActivityForResult(intent, codeNine);
                break;
            case R.id.teacher_icon:
                // Builds a full-screen popup with gallery, camera and cancel choices; each choice
                // gets its own PopupClickListener, which dismisses the popup after handling.
                View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.teacher_popwindow_list, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Focusable so the popup receives key and touch input ahead of the activity
                // beneath it.
                popupWindow.setFocusable(true);
                ColorDrawable colorDrawable = new ColorDrawable(0x0B000000);
                popupWindow.setBackgroundDrawable(colorDrawable);
                contentView.findViewById(R.id.textView_select_local).setOnClickListener(new PopupClickListener());
                contentView.findViewById(R.id.textView_select_camera).setOnClickListener(new PopupClickListener());
                contentView.findViewById(R.id.textView_cancel).setOnClickListener(new PopupClickListener());
                // Touches on the popup's root view are handed to UserCenterPopupTouchListener
                // along with this activity and the content view.
                contentView.setOnTouchListener(new UserCenterPopupTouchListener(this, contentView));
                popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
                // Anchored to the root layout with bottom gravity and zero offsets, so the popup
                // rises from the bottom of the window with the configured animation.
                popupWindow.showAtLocation((View) findViewById(R.id.view_teacher_home), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.view_record:
                startActivity(new Intent(this, TeacherExchangeRecordActivity.class));
                break;
            case R.id.view_shopping_mall:
                startActivity(new Intent(this, TeacherShoppingActivity.class));
                break;
            case R.id.user_setting:
                startActivity(new Intent(this, TeacherSystemSettingActivity.class));
                break;
            case R.id.view_information:
                startActivity(new Intent(this, NoticeAndNewsActivity.class));
                break;
            // Passes identityInfo under "identity_info"; if it is still null, the bundle carries a
            // null entry.
            case R.id.view_identification:
                Intent authenticationIntent = new Intent(this, TeacherAuthenticationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("identity_info", identityInfo);
                authenticationIntent.putExtras(bundle);
                startActivity(authenticationIntent);
                break;
            case R.id.view_political:
                // The same editor activity serves four fields; actionKey selects which list it
                // shows and positionKey preselects the current index, -1 when unknown.
                intent = new Intent(this, TeacherSomeUserInfoActivity.class);
                intent.putExtra(actionKey, politicalKey);
                intent.putExtra(positionKey, politicalIndex);
                startActivityForResult(intent, codeFour);
                break;
            case R.id.view_education:
                intent = new Intent(this, TeacherEducationActivity.class);
                // The current education text is sent only when non-empty, so a new teacher opens
                // the editor with no extra.
                if (!TextUtils.isEmpty(teacherInfo.graduatedschool))
                    intent.putExtra("education", teacherInfo.graduatedschool);
                startActivityForResult(intent, codeEight);
                break;
            case R.id.view_career_title:
                intent = new Intent(this, TeacherSomeUserInfoActivity.class);
                intent.putExtra(actionKey, currentTitleKey);
                intent.putExtra(positionKey, currentTitleIndex);
                startActivityForResult(intent, codeSix);
                break;
            case R.id.view_teach_subject:
                intent = new Intent(this, TeacherSomeUserInfoActivity.class);
                intent.putExtra(actionKey, parttimeSubKey);
                intent.putExtra(positionKey, parttimeSubIndex);
                startActivityForResult(intent, codeFive);
                break;
            case R.id.view_headmaster:
                String headmaster = this.getString(R.string.is_headmaster);
                showConfirmDialog(headmaster);
                break;
            case R.id.view_incumbent_post:
                intent = new Intent(this, TeacherSomeUserInfoActivity.class);
                intent.putExtra(actionKey, currentPositionKey);
                intent.putExtra(positionKey, currentPositionIndex);
                startActivityForResult(intent, codeSeven);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on requestCode first; the editor cases apply a change only when resultCode is
        // 1 and data is present, so a cancelled editor leaves labels and indexes as they were.
        switch (requestCode) {
            // Gallery pick: the chosen image URI in data goes straight to the crop step.
            case codeOne:
                if (data != null) {
                    cropImage(data.getData());
                }
                break;
            // Camera: the result intent is not read, because the photo was written to the file
            // named in EXTRA_OUTPUT. The same path is rebuilt here and cropped unless the capture
            // was cancelled.
            case codeTwo:
                if (resultCode != RESULT_CANCELED) {
                    File cameraFile = new File(Environment.getExternalStorageDirectory(), "teachers.jpg");
                    Uri uri = Uri.fromFile(cameraFile);
                    cropImage(uri);
                }
                break;
            // Crop result: the cropped bitmap rides in the intent extras because cropImage asked
            // for return-data.
            case codeThree:
                if (data != null) {
                    saveCroppedAvatar(data);
                }
                break;
            case codeFour:
                // A missing index extra resets the stored index to -1, so the next editor launch
                // has nothing preselected.
                if (codeOne == resultCode && data != null) {
                    politicalText.setText(data.getStringExtra(politicalKey));
                    politicalIndex = data.getIntExtra(positionKey, -1);
                }
                break;
            case codeFive:
                if (codeOne == resultCode && data != null) {
                    subjectText.setText(data.getStringExtra(parttimeSubKey));
                    parttimeSubIndex = data.getIntExtra(positionKey, -1);
                }
                break;
            case codeSix:
                if (codeOne == resultCode && data != null) {
                    titleText.setText(data.getStringExtra(currentTitleKey));
                    currentTitleIndex = data.getIntExtra(positionKey, -1);
                }
                break;
            case codeSeven:
                if (codeOne == resultCode && data != null) {
                    incumbentPostText.setText(data.getStringExtra(currentPositionKey));
                    currentPositionIndex = data.getIntExtra(positionKey, -1);
                }
                break;
            // Education returns only text, so there is no index to update.
            case codeEight:
                if (codeOne == resultCode && data != null) {
                    String education = data.getStringExtra("education");
                    educationText.setText(education);
                }
                break;
            case codeNine:
                // Only the name label is refreshed, taken from AppConfig rather than from the
                // result intent.
                if (codeOne == resultCode) {
                    teacherName.setText(AppConfig.getLoginResponse().name);
                }
                // falls through to the default handling
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Requests the unread notice count with action "getmyunreadcount"; the result goes to
     * UnReadCountSubscriber with this activity.
     */
    private void loadUnreadCount() {
        ArticleClassifyInput input = new ArticleClassifyInput();
        input.action = "getmyunreadcount";
        // Work runs on the io scheduler, delivery on the main thread, and bindUntilEvent(DESTROY)
        // ends the subscription when the activity is destroyed.
        ApiClient.getService()
                .getNoticeUnreadCount(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new UnReadCountSubscriber(this));
    }

    /**
     * Writes the cropped bitmap to internal storage, then asks the server for an upload token; the
     * upload itself happens in uploadAvatar once the token arrives.
     */
    private void saveCroppedAvatar(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // The crop activity puts the bitmap under the "data" key; with no bitmap, nothing is
            // saved or uploaded.
            Bitmap photo = bundle.getParcelable("data");
            if (photo != null) {
                // Always the same file in the app's files directory, so each new avatar overwrites
                // the previous one.
                String SD_PATH = getApplicationContext().getFilesDir() + "/teachers.jpg";
                File newImage = new File(SD_PATH);
                FileOutputStream fileOutStr = null;
                try {
                    fileOutStr = new FileOutputStream(newImage);
                    // JPEG at quality 50; photoPath is assigned only after compress returns
                    // without throwing.
                    photo.compress(Bitmap.CompressFormat.JPEG, 50, fileOutStr);
                    photoPath = newImage.getAbsolutePath();
                } catch (Exception ignore) {
                } finally {
                    // The stream is closed and the bitmap recycled here, after compress has
                    // finished with it; the bitmap is not used again.
                    try {
                        if (fileOutStr != null) {
                            fileOutStr.close();
                            photo.recycle();
                        }
                    } catch (Exception ignore) {
                    }
                }

                // The token request is made even if writing the file threw; uploadAvatar then
                // depends on photoPath, which is null if no save has ever succeeded.
                TeacherGetQiniuTokenInput qiniuTokenInput = new TeacherGetQiniuTokenInput();
                qiniuTokenInput.action = "getuploadtoken";
                qiniuTokenInput.resource_type = "img";
                ApiClient.getService()
                        .getQiniuToken(qiniuTokenInput.toMap())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new AvatarQiniuTokenSubscriber(this));
            }
        }
    }

    /**
     * Receives the token response; the upload starts only when retcode is 0 and both the token and
     * photoPath are non-empty.
     */
    void uploadAvatar(QiNiuToken qiNiuToken) {
        if (qiNiuToken.retcode == 0) {
            String qiToken = qiNiuToken.uptoken;
            if (!TextUtils.isEmpty(qiToken) && !TextUtils.isEmpty(photoPath)) {
                UploadManager uploadManager = new UploadManager();
                // No key and no extra options are given; completion is reported to
                // IconUploadCompleteHandler with this activity.
                uploadManager.put(photoPath, null, qiToken, new IconUploadCompleteHandler(this), null);
            }
        }
    }

    /**
     * Sends the chosen headmaster flag to the settings endpoint; BooleanStatusSubscriber gets the
     * same value so it can act on the response.
     */
    void reportHeadmaster(int isHeadMaster) {
        TeacherReportIsHeadMasterInput reportIsHeadMasterInput = new TeacherReportIsHeadMasterInput();
        reportIsHeadMasterInput.isheadteacher = isHeadMaster;
        ApiClient
                .getService()
                .updateSettingSecond(reportIsHeadMasterInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BooleanStatusSubscriber(this, isHeadMaster));
    }

    /**
     * Fetches identification data for onResume; the response goes to IdentitySubscriber with this
     * activity.
     */
    private void submitIdentification(IdentificationInput input) {
        ApiClient
                .getService()
                .getIdentification(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new IdentitySubscriber(this));
    }

    /**
     * Handles the three choices in the avatar popup; each path dismisses the popup, including the
     * no-SD-card path.
     */
    private class PopupClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Gallery pick limited to images; the result returns under request code 1 and goes
                // on to cropping.
                case R.id.textView_select_local:
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, codeOne);

                    popupWindow.dismiss();
                    break;
                case R.id.textView_select_camera:
                    Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The camera writes its photo to external storage, so capture starts only when
                    // that storage is mounted; otherwise a toast explains why.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "teachers.jpg")));
                        startActivityForResult(intent1, codeTwo);

                        popupWindow.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.notice_no_sdcard), Toast.LENGTH_SHORT).show();

                        popupWindow.dismiss();
                    }
                    break;
                case R.id.textView_cancel:

                    popupWindow.dismiss();
                    break;
            }
        }
    }

    /**
     * Asks a crop activity for a square 320 by 320 image returned inline in the result intent; the
     * result comes back under request code 3.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 lock the crop frame to a square, matching the equal output size
        // below.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, codeThree);
    }

    /**
     * Shows a yes/no dialog with an empty title and a custom layout; each button gets its own
     * listener with this activity.
     */
    private void showConfirmDialog(String message) {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle("");
        builder.setLayoutId(R.layout.item_confirm_dialog_layout);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.no, new ZeroChoiceDialogListener(this));
        builder.setPositiveButton(R.string.yes, new OneChoiceDialogListener(this));
        builder.create().show();
    }
}
