/*
 * A teacher-side screen for marking one student's written homework. It loads a question's detail
 * and knowledge tags, then shows each picture (step) of the student's work in a pager of
 * CheckHomeWorkFragment pages. The teacher draws on the picture, records voice clips by holding a
 * talk button, grades through a popup and picks weakness points. All marking lands in
 * studentResults, keyed by the student id as a string, and studentId, questionIndex and
 * processPosition select the current step through getWriteProcess. On leaving, local images and
 * clips are found one at a time and posted as numbered messages to checkHandler, which needs
 * qiniuToken first, and the student's result is sent as JSON with local paths blanked.
 */
package edu.evbetra.teacher.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.qiniu.android.storage.UploadManager;

import edu.evbetra.library.model.PicAndVoiceItem;
import edu.evbetra.library.model.QuestionAnswer;
import edu.evbetra.library.model.VoiceItem;
import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseNoActionBarActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.analysis.CheckHomeWorkFragment;
import edu.evbetra.teacher.model.Content;
import edu.evbetra.teacher.model.OneStudentNeedCheckInfo;
import edu.evbetra.teacher.model.QueryOneQuestionInput;
import edu.evbetra.teacher.model.QuestionKnowledgeInput;
import edu.evbetra.teacher.model.QuestionNoteInput;
import edu.evbetra.teacher.model.StudentResultInfo;
import edu.evbetra.teacher.model.TeacherGetQiniuTokenInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.ActivityUtils;
import edu.evbetra.teacher.util.AudioRecorder;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.view.CropView;
import edu.evbetra.teacher.view.CustomViewPager;
import edu.evbetra.teacher.view.popup.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles clicks, talk-button touches and crop-border callbacks itself. Every title, tool and
 * popup-navigation button ends up in onClick, both talk buttons end up in onTouch, and the pager
 * adapter hands this activity to each fragment as its border listener.
 */
public class TeacherCheckWritenHomeWorkActivity extends BaseNoActionBarActivity implements View.OnClickListener,
        View.OnTouchListener, CropView.OnBorderClickListener {

    /**
     * Upload token for UploadManager.put. goToNextStudent and uploadAndFinish treat an empty value
     * as not yet fetched and post message 1 to checkHandler instead of scanning for uploads.
     */
    String qiniuToken;

    int autoNextOne;
    private long taskId;
    /**
     * From the "operator_type" extra. 0 shows the voice tab with the talk button, any other value
     * shows the write-question tab, and only 1 also shows the title's select-student action.
     */
    int operatorType;
    private long questionId;
    String questionType;

    /**
     * Stage flag read by saveGrade and goToNextQuestion. saveGrade ignores grading while it is 1,
     * 2 makes grading end in uploadAndFinish instead of the weakness popup, and goToNextQuestion
     * sets it to 3 after jumping to another question. It starts at 0.
     */
    int checkStage;
    /**
     * 选出试卷tab还是答题tab
     */
    String resultFrom;
    /**
     * Index of the shown picture inside the current question's writeprocess list. The last/next
     * picture buttons keep it in step with picViewPager, and goToNextQuestion resets it to 0.
     */
    int processPosition;
    List<QuestionAnswer> questionAnswers;
    /**
     * Used as an index into both questionAnswers and the current student's results list, so the
     * two lists are read in parallel and must stay aligned.
     */
    int questionIndex;
    /**
     * Keys are the student id as a string, made either with String.valueOf(id) or id + "", which
     * give the same text. Most methods call get without a null check, so an entry for studentId
     * must exist before any picture, grade or upload code runs.
     */
    Map<String, OneStudentNeedCheckInfo.RealType> studentResults;
    long studentId;
    /**
     * Set when the "STUDENT_ID" extra is missing or 0. saveGrade then skips the paper flow and
     * always goes to goToNextQuestion.
     */
    private boolean noStudentId;

    TextView titleText;
    private TextView confirmText;
    private boolean uncheckedOnly;
    /**
     * JSON array text from the "summary" extra. submitQuestionComment parses it for choice
     * questions and writes into its element at index 4, so it must hold at least five objects or
     * the comment is not posted.
     */
    private String summary;

    private List<Object> cachedItems;
    private List<Object> pendingItems;
    private View talkRightButton;
    private Button talkButton;
    private Button voiceButton;
    private UploadManager uploadManager;
    private AudioRecorder voiceRecorder;
    /**
     * Set when a press comes less than a second after the previous accepted start. The following
     * release or cancel then only stops the recorder and shows the not-too-fast toast.
     */
    private boolean recordTooFast;
    private ImageView voiceRecordImage;
    RadioGroup toolRadioGroup;
    private TextView voiceCountText;
    /**
     * Wall-clock milliseconds of the last accepted press. onTouch compares new presses against it
     * and subtracts it from the release time to get the clip length.
     */
    private long lastRecordStartTime;
    /**
     * Wall-clock milliseconds of the last accepted release. A release less than 1000 ms after it
     * is treated as too fast and does not keep the clip.
     */
    private long lastRecordStopTime;
    /**
     * True only after the recorder started for the current press and a VoiceItem was appended.
     * Release and cancel use it to know whether the list's last entry belongs to this press.
     */
    private boolean recordStarted;
    AudioManager audioManager;
    AudioPlayer audioPlayer;
    SensorManager sensorManager;
    Sensor proximitySensor;
    List<StudentResultInfo> students;
    PopupWindow gradePopup;
    /**
     * Value saveGrade writes into the current question's c.
     */
    double score;
    int gradeMode;
    /**
     * Rebuilt each time the voice popup opens. VoiceSwipeCallback notifies it of moves and
     * removals, so it must be the adapter over the same list the callback edits.
     */
    VoiceListAdapter voiceAdapter;
    /**
     * Rows offered in the weakness popup. Each open of the popup starts with nothing selected.
     */
    List<Content> weaknessContents;
    CustomViewPager picViewPager;
    /**
     * Replaced whenever another question is shown. getCurrentFragment stays null until the pager
     * sets a primary page. finish checks for that, but the button handlers in onClick assume a
     * fragment is already showing.
     */
    ActivityPagerAdapter pagerAdapter;
    TextView picturePositionText;
    StudentResultInfo currentStudent;
    /**
     * Receives message 0 when the title's select-student action is tapped.
     */
    private Handler selectHandler = new HomeworkMessageHandler(this);
    @SuppressLint("HandlerLeak")
    Handler checkHandler = new CheckHomeworkHandler(this);

    private RadioGroup.OnCheckedChangeListener gradeCheckListener = new ScoreCheckedChangeListener(this);

    /**
     * Registered while the voice popup is open.
     */
    SensorEventListener proximityListener = new CheckHomeworkProximitySensorListener(this);

    /**
     * Result of isMicAvailable at startup. When a recording cannot start, it picks between the
     * not-too-fast message and the no-permission message.
     */
    boolean micAvailable;
    /**
     * Weakness points picked in the weakness popup. submitQuestionCheck copies them into the
     * student's wkps only when that list is empty, then clears them once the request is sent.
     */
    List<OneStudentNeedCheckInfo.Wkps> selectedWkps = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_check_writen_homework;
    }

    @Override
    protected void setStatusBarColor(int color) {
        ActivityUtils.applyStatusBarStyle(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        autoNextOne = getIntent().getIntExtra("auto_next_one", 0);
        operatorType = getIntent().getIntExtra("operator_type", 0);
        taskId = getIntent().getLongExtra("taskid", 0);
        questionId = getIntent().getLongExtra("qid", 0);
        // Either "choice" or a number written as a string. loadQuestionKnowledge parses any other
        // value with Integer.valueOf.
        questionType = getIntent().getStringExtra("qtype");

        questionIndex = getIntent().getIntExtra("QUESTION_INDEX", 0);
        processPosition = getIntent().getIntExtra("PROCESS_POSITION", 0);

        // The extra must be a serializable list of StudentResultInfo. A missing extra becomes an
        // empty list, so showStudentPopup and submitQuestionCheck can still iterate it.
        students = (List<StudentResultInfo>) getIntent().getSerializableExtra("student_list");
        if (students == null) {
            students = new ArrayList<>();
        }
        studentId = getIntent().getLongExtra("STUDENT_ID", 0);
        if (studentId == 0) {
            noStudentId = true;
        }
        resultFrom = getIntent().getStringExtra("result_from");
        pendingItems = new ArrayList<>();
        weaknessContents = new ArrayList<>();
        studentResults = new HashMap<>();
        questionAnswers = new ArrayList<>();
        cachedItems = new ArrayList<>();
        uncheckedOnly = getIntent().getBooleanExtra("un_check", false);
        summary = getIntent().getStringExtra("summary");
        voiceRecorder = new AudioRecorder(getApplicationContext());
        audioPlayer = new AudioPlayer();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Null on devices without a proximity sensor.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        uploadManager = new UploadManager();
    }

    @Override
    protected void initData() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.teacher_title_content);
        confirmText = (TextView) findViewById(R.id.teacher_title_confirm);
        // Only operator type 1 gets the clickable select-student action in the title bar. It posts
        // to selectHandler from onClick.
        if (1 == operatorType) {
            confirmText.setVisibility(View.VISIBLE);
            confirmText.setText(R.string.teacher_select_student);
            confirmText.setClickable(true);
            confirmText.setOnClickListener(this);
        } else {
            confirmText.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the tool buttons and pager, then starts the screen's work. The microphone probe runs
     * before any recording can begin, the tab set follows operatorType, and then three requests go
     * out: question detail, knowledge tags and message 1 to checkHandler.
     */
    @Override
    protected void initStatusBar() {
        talkButton = (Button) findViewById(R.id.btn_talk);
        talkRightButton = findViewById(R.id.btn_talk_right);
        talkRightButton.setLongClickable(true);
        talkRightButton.setOnTouchListener(this);
        talkButton.setOnTouchListener(this);
        findViewById(R.id.grade_score).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        findViewById(R.id.btn_rotate).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_to_succeeded_study).setOnClickListener(this);
        voiceButton = (Button) findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(this);
        findViewById(R.id.ll_question_analyst).setOnClickListener(this);
        findViewById(R.id.ll_write_question_analyst).setOnClickListener(this);
        findViewById(R.id.btn_next_student).setOnClickListener(this);
        picturePositionText = (TextView) findViewById(R.id.tv_picture_position);
        voiceCountText = (TextView) findViewById(R.id.voice_count);
        findViewById(R.id.btn_study_case).setOnClickListener(this);
        voiceRecordImage = (ImageView) findViewById(R.id.voice_record_ani);
        toolRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        toolRadioGroup.setOnCheckedChangeListener(new PenColorCheckedListener(this));
        picViewPager = (CustomViewPager) findViewById(R.id.vp_homework_pic);
        // Pages change only through the last/next picture buttons. Those save the current step's
        // modify flag and image path before calling setCurrentItem.
        picViewPager.setNoScroll(true);
        picViewPager.addOnPageChangeListener(new PagePositionChangeListener(this));

        // Opens the microphone briefly on the UI thread to test it.
        micAvailable = isMicAvailable(this);
        if (operatorType == 0) {
            showVoiceTabs();
        } else {
            showWriteQuestionTabs();
        }
        loadOneQuestion(questionId, questionType);

        loadQuestionKnowledge();
        checkHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onPause() {
        // Playback is stopped only when the player reports it is ready, so a player that never
        // loaded anything is left alone.
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released only if it was ready. The recorder is released whenever it
        // exists.
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
        }
        if (voiceRecorder != null) {
            voiceRecorder.release();
        }
        if (studentResults != null) {
            studentResults.clear();
        }
        if (students != null) {
            students.clear();
        }

        super.onDestroy();
    }

    private void showVoiceTabs() {
        findViewById(R.id.btn_study_case).setVisibility(View.GONE);
        findViewById(R.id.voice_tab).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_write_question_tab).setVisibility(View.GONE);
        talkButton.setVisibility(View.VISIBLE);
    }

    private void showWriteQuestionTabs() {
        findViewById(R.id.voice_tab).setVisibility(View.GONE);
        findViewById(R.id.ll_write_question_tab).setVisibility(View.VISIBLE);
        talkButton.setVisibility(View.GONE);
        findViewById(R.id.btn_study_case).setVisibility(View.GONE);
    }

    /**
     * Resolves the step list for a student and question. For example, suid 1024 and qIndex 2 read
     * studentResults.get("1024").results.get(2).writeprocess. A missing student entry throws
     * NullPointerException, and an out-of-range index throws IndexOutOfBoundsException.
     */
    final List<PicAndVoiceItem> getWriteProcess(long suid, int qIndex) {
        return studentResults.get(String.valueOf(suid)).results.get(qIndex).writeprocess;
    }

    /**
     * For the current question, clears each step's local image path and drops clips that exist
     * only locally (local set, url null). Clips that already have a url stay. Files on disk are
     * not deleted here, unlike in deleteLocalFiles.
     */
    public void hideActionBar() {
        for (PicAndVoiceItem item : studentResults.get(String.valueOf(studentId)).results.get(questionIndex).writeprocess) {
            if (item.local != null) {
                item.local = null;
            }
            // Clips are collected first and removed afterwards with removeAll, because removing
            // inside the for-each over teachervoice would throw ConcurrentModificationException.
            List<VoiceItem> removeVoices = new ArrayList<>();
            for (VoiceItem voice : item.teachervoice) {
                if (voice.local != null && voice.url == null) {
                    removeVoices.add(voice);
                }
            }
            item.teachervoice.removeAll(removeVoices);
        }
    }

    /**
     * True when any step of any question of the current student has a local image or clip whose
     * file still exists, or when the shown fragment's border has content. Needs a current
     * fragment.
     */
    private boolean hasUnsavedData() {
        return hasLocalRecords() || pagerAdapter.getCurrentFragment().hasBorderContent();
    }


    /**
     * Closes the screen without asking about unsaved work again.
     */
    final void closeScreen() {
        super.finish();
    }

    /**
     * Leaves at once when nothing is unsaved or no fragment is showing. Otherwise it asks first,
     * and the dialog cannot be cancelled by back or an outside tap, so the teacher must pick yes
     * or no. The back stack is popped before finishing.
     */
    @Override
    public void finish() {
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            if (!hasUnsavedData()) {
                getSupportFragmentManager().popBackStackImmediate();
                super.finish();
            } else {
                MessageDialog.Builder builder = new MessageDialog.Builder(this);
                builder.setTitle("");
                builder.setMessage(getString(R.string.have_note_not_save));
                builder.setNegativeButton(R.string.no, new UnsavedNoteDialogDismissListener(this));
                builder.setPositiveButton(R.string.yes, new ConfirmExitClickListener(this));
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            getSupportFragmentManager().popBackStackImmediate();
            super.finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_title_back_img:
                finish();
                break;

            case R.id.bt_last_pic:
                // Before moving back, the current step records whether anything is unsaved (1 or
                // 0) and the fragment's result image path, so the drawing survives when the page's
                // fragment is rebuilt. At processPosition 0, index is -1 and only the first-page
                // toast shows.
                int index = processPosition - 1;
                List<PicAndVoiceItem> lastWriteProcess = getWriteProcess(studentId, questionIndex);
                if (index < 0) {
                    ToastUtils.showToast(this, R.string.already_the_first_page, Gravity.CENTER);
                } else {
                    lastWriteProcess.get(processPosition).hasteachermodify = hasUnsavedData() ? 1 : 0;
                    lastWriteProcess.get(processPosition).local = pagerAdapter.getCurrentFragment().getResultImagePath();
                    processPosition = index;
                    picViewPager.setCurrentItem(index);
                }
                break;
            case R.id.bt_next_pic:
                // With three steps and processPosition 2, index 3 is not below 3, so only the
                // last-page toast shows and nothing is saved.
                index = processPosition + 1;
                List<PicAndVoiceItem> nextWriteProcess = getWriteProcess(studentId, questionIndex);
                if (index < nextWriteProcess.size()) {
                    nextWriteProcess.get(processPosition).hasteachermodify = hasUnsavedData() ? 1 : 0;
                    nextWriteProcess.get(processPosition).local = pagerAdapter.getCurrentFragment().getResultImagePath();
                    processPosition = index;
                    picViewPager.setCurrentItem(index);
                } else {
                    ToastUtils.showToast(this, R.string.already_the_last_page, Gravity.CENTER);
                }
                break;
            case R.id.btn_clear:
                // The pairs passed to the fragment are: clear 2, rotate 3, next 0, back 1.
                pagerAdapter.getCurrentFragment().onMenuAction(2);
                break;
            case R.id.btn_rotate:
                pagerAdapter.getCurrentFragment().onMenuAction(3);
                break;
            case R.id.btn_next:
                pagerAdapter.getCurrentFragment().onMenuAction(0);
                break;
            case R.id.btn_back:
                pagerAdapter.getCurrentFragment().onMenuAction(1);
                break;
            case R.id.ll_question_analyst:
                // Opens the question detail with "ishide" true. The write-question analyst button
                // below sends the same extras.
                Intent analystIntent = new Intent(this, TeacherSearchOneQuestionDetailActivity.class);
                analystIntent.putExtra("qid", questionId);
                analystIntent.putExtra("taskid", taskId);
                analystIntent.putExtra("qtype", questionType);
                analystIntent.putExtra("ishide", true);
                startActivity(analystIntent);
                break;
            case R.id.btn_next_student:
                // The current step's modify flag and image path are saved first, so the scan in
                // goToNextStudent sees this step's drawing.
                getWriteProcess(studentId, questionIndex).get(processPosition).hasteachermodify = hasUnsavedData() ? 1 : 0;
                getWriteProcess(studentId, questionIndex).get(processPosition).local = pagerAdapter.getCurrentFragment().getResultImagePath();
                goToNextStudent();

                break;
            case R.id.ll_write_question_analyst:
                Intent writeIntent = new Intent(this, TeacherSearchOneQuestionDetailActivity.class);
                writeIntent.putExtra("qid", questionId);
                writeIntent.putExtra("taskid", taskId);
                writeIntent.putExtra("qtype", questionType);
                writeIntent.putExtra("ishide", true);
                startActivity(writeIntent);
                break;
            case R.id.grade_score:
                // The grade popup opens at the button's screen position, moved up by twice the
                // button's height.
                int[] gradeLocation = new int[2];
                v.getLocationOnScreen(gradeLocation);
                showGradePopup(v, gradeLocation[0], gradeLocation[1]);
                break;
            case R.id.btn_to_succeeded_study:
                Toast.makeText(this, R.string.please_wait_moment, Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_voice:
                showVoicePopup();
                break;
            case R.id.btn_study_case:
                // Lists the current student's wkps names read-only, in the generic bottom popup.
                showSelectPopup(
                        new WeaknessAdapter(getApplicationContext(), studentResults.get(studentId + "").wkps),
                        R.layout.dialog_selected_weakness, R.id.ll_selected_weakness,
                        R.id.recycler_selected_weakness
                );
                break;
            case R.id.teacher_title_confirm:
                selectHandler.sendEmptyMessage(0);
                break;
        }
    }


    /**
     * Looks for the first pending upload of the current student, one per call. Questions are
     * scanned in order, and within a step a local image wins over voice, with only the first
     * clip's local path checked. A hit sends message 4 and returns. For example, if question 1
     * step 2 has a local image, arg1 is 1, arg2 is 2 and obj is -1.
     */
    private void goToNextStudent() {
        if (TextUtils.isEmpty(qiniuToken)) {
            checkHandler.sendEmptyMessage(1);
        } else {
            // arg1 and arg2 carry the question and step indexes, and obj is -1 for the step image
            // or 0 for its first clip. This is the same -1 convention uploadMedia uses for its
            // third argument.
            Message message = new Message();
            message.what = 4;
            List<OneStudentNeedCheckInfo.RealBean> results = studentResults.get(studentId + "").results;
            for (int k = 0; k < results.size(); k++) {
                OneStudentNeedCheckInfo.RealBean item = results.get(k);
                if (item == null || item.writeprocess == null || item.writeprocess.size() == 0)
                    continue;
                // questionAnswers is read with the same index as results, so it must have at least
                // as many entries.
                if (3 != questionAnswers.get(k).qtype) {
                    boolean uploadFile = false;
                    for (int m = 0; m < item.writeprocess.size(); m++) {
                        if (!TextUtils.isEmpty(item.writeprocess.get(m).local)) {
                            message.arg1 = k;
                            message.arg2 = m;
                            message.obj = -1;
                            uploadFile = true;
                            break;
                        } else if (item.writeprocess.get(m).teachervoice != null && item.writeprocess.get(m).teachervoice.size() > 0 && !TextUtils.isEmpty(item.writeprocess.get(m).teachervoice.get(0).local)) {
                            message.arg1 = k;
                            message.arg2 = m;
                            message.obj = 0;
                            uploadFile = true;
                            break;
                        }
                    }
                    if (uploadFile) {
                        checkHandler.sendMessage(message);
                        return;
                    } else if (!uploadFile && k == results.size() - 1) {
                        checkHandler.sendEmptyMessage(3);
                        return;
                    }
                } else if (3 == questionAnswers.get(k).qtype) {
                    boolean hasVoice = false;
                    for (int m = 0; m < item.writeprocess.size(); m++) {
                        if (!TextUtils.isEmpty(item.writeprocess.get(m).local)) {
                            message.arg1 = k;
                            message.arg2 = m;
                            message.obj = -1;
                            hasVoice = true;
                            break;
                        } else if (item.writeprocess.get(m).teachervoice != null && item.writeprocess.get(m).teachervoice.size() > 0 && !TextUtils.isEmpty(item.writeprocess.get(m).teachervoice.get(0).local)) {
                            message.arg1 = k;
                            message.arg2 = m;
                            message.obj = 0;
                            hasVoice = true;
                            break;
                        }
                    }
                    if (hasVoice) {
                        checkHandler.sendMessage(message);
                        return;
                    } else if (!hasVoice && k == results.size() - 1) {
                        checkHandler.sendEmptyMessage(3);
                        return;
                    }
                }
            }
            // Reached when results is empty or every remaining question was skipped. Skipped
            // questions still get the check submitted. An empty list closes directly, and
            // super.finish() bypasses the unsaved-data dialog in this class's finish().
            if (results.isEmpty()) {
                super.finish();
            } else {
                checkHandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Requests an image upload token. Both subscribe and observe run on the io scheduler, so the
     * subscriber's callbacks are not on the main thread.
     */
    final void requestUploadToken() {
        TeacherGetQiniuTokenInput input = new TeacherGetQiniuTokenInput();
        input.action = "getuploadtoken";
        input.resource_type = "img";
        ApiClient.getService().getQiniuToken(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CheckHomeworkQiNiuTokenSubscriber(this));
    }

    //第几道题，第几个步骤，步骤里第几段录音（-1 表示上传批改图片）
    final void uploadMedia(int questionIndex, int pictureIndex, final int voiceIndex) {
        // A voiceIndex of -1 picks the step's local image path, and any other value picks that
        // clip's local path. The indexes are read for the current studentId, whatever student is
        // shown later.
        String tempLocal = -1 != voiceIndex ? studentResults.get(studentId + "").results.get(questionIndex).writeprocess.get(pictureIndex).teachervoice.get(voiceIndex).local : studentResults.get(studentId + "").results.get(questionIndex).writeprocess.get(pictureIndex).local;

        // The completion handler gets all three indexes, so it can tell which item finished.
        uploadManager.put(tempLocal, null, qiniuToken, new UploadCompletionHandler(this,
                questionIndex, pictureIndex, voiceIndex), null);
    }

    /**
     * Posts the teacher's comment in one of two shapes. For "choice", the first result's steps are
     * turned into an array of img, teachervoice (url and time) and hasteachermodify, which goes
     * into summary element 4 with reviseret. The whole summary array is sent. Other types blank
     * local paths and send the student's record as Gson JSON.
     */
    final void submitQuestionComment() {
        QuestionNoteInput input = new QuestionNoteInput();
        input.action = "commentquestionprocess";
        input.taskid = taskId;
        input.suid = studentId;
        input.qtype = questionType;
        input.qid = questionId;
        if (questionType.equals("choice")) {
            try {
                OneStudentNeedCheckInfo.RealType noteType = studentResults.get(studentId + "");
                List<OneStudentNeedCheckInfo.RealBean> note = noteType.results;
                OneStudentNeedCheckInfo.RealBean item = note.get(0);
                JSONArray summaryArray = new JSONArray(summary);
                JSONObject temp = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (PicAndVoiceItem itemNote : item.writeprocess) {
                    JSONObject object = new JSONObject();
                    object.put("img", itemNote.img);
                    JSONArray mTeacherVoiceJsonArray = new JSONArray();
                    for (VoiceItem info : itemNote.teachervoice) {
                        JSONObject audioJSONObject = new JSONObject();
                        audioJSONObject.put("url", info.url);
                        audioJSONObject.put("time", info.time);
                        mTeacherVoiceJsonArray.put(audioJSONObject);
                    }
                    object.put("teachervoice", mTeacherVoiceJsonArray);
                    // Every step in the array gets its own hasteachermodify.
                    object.put("hasteachermodify", itemNote.hasteachermodify);
                    jsonArray.put(object);
                }
                JSONObject jo = summaryArray.getJSONObject(4);
                jo.put("writeprocess", jsonArray);
                jo.put("reviseret", noteType.reviseret);

                input.thisquestionresult = summaryArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
                input.thisquestionresult = "";

            }
        } else {
            OneStudentNeedCheckInfo.RealType noteType = studentResults.get(studentId + "");
            for (int j = 0; j < noteType.results.size(); j++) {
                OneStudentNeedCheckInfo.RealBean note = noteType.results.get(j);
                if (note.writeprocess == null || note.writeprocess.size() <= 0) {
                    continue;
                }
                for (PicAndVoiceItem item : note.writeprocess) {
                    // Local device paths are blanked before serialising so they are not part of
                    // the posted JSON. After this, hasLocalRecords sees nothing local for these
                    // steps.
                    item.local = "";
                    if (item.teachervoice == null || item.teachervoice.size() <= 0) {
                        continue;
                    }
                    for (VoiceItem voice : item.teachervoice) {
                        voice.local = "";
                    }
                }
            }
            input.thisquestionresult = new Gson().toJson(studentResults.get(studentId + ""));
        }
        if (TextUtils.isEmpty(input.thisquestionresult)) {
            ToastUtils.showToast(getApplicationContext(), R.string.upload_question_note_failed);
        } else {
            ApiClient.getService().postTask(input.toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NoteUploadSubscriber(this));
        }
    }

    /**
     * Sends the check for the current student. tcr is the mean of c over questions whose tcs is 0,
     * and any question with another tcs sets hassubjective to 1. For example, tcs 0, 0, 1 with c
     * 1.0 and 0.5 gives count 2, a total of 1.5, tcr 0.75 and hassubjective 1. With no tcs-0
     * questions, tcr is 0 and nothing is divided by zero.
     */
    final void submitQuestionCheck() {
        QuestionNoteInput input = new QuestionNoteInput();
        input.action = "checkquestionprocess";
        input.taskid = taskId;
        input.suid = studentId;
        input.qtype = questionType;
        input.qid = questionId;
        //未设薄弱点时，使用已选的薄弱点
        OneStudentNeedCheckInfo.RealType noteType = studentResults.get(studentId + "");
        // Requires wkps to be non-null. The copy means clearing selectedWkps later does not empty
        // the student's list.
        if (noteType.wkps.size() == 0) {
            noteType.wkps = new ArrayList<>(selectedWkps);
        }
        boolean hasStudentModify = false;
        int count = 0;
        double totalRatio = 0;
        for (int j = 0; j < noteType.results.size(); j++) {
            OneStudentNeedCheckInfo.RealBean item = noteType.results.get(j);
            if (item.tcs == 0) {
                totalRatio += item.c;
                count += 1;
            } else {
                hasStudentModify = true;
            }
            if (item.writeprocess == null || item.writeprocess.size() <= 0) {
                continue;
            }
            for (PicAndVoiceItem processItem : item.writeprocess) {
                processItem.local = "";
                if (processItem.teachervoice == null || processItem.teachervoice.size() <= 0) {
                    continue;
                }
                for (VoiceItem voice : processItem.teachervoice) {
                    voice.local = "";
                }
            }
        }
        noteType.tcr = count > 0 ? (totalRatio / count) : 0;

        noteType.hassubjective = hasStudentModify ? 1 : 0;

        // Updates need_check for the matching student in the list the student popup shows, so its
        // checked icon follows hassubjective.
        for (Object student : students) {
            if (((StudentResultInfo) student).user_id == studentId) {
                ((StudentResultInfo) student).need_check = 1 == noteType.hassubjective ? true : false;
            }
        }
        input.thisquestionresult = new Gson().toJson(noteType);
        if (TextUtils.isEmpty(input.thisquestionresult)) {
            ToastUtils.showToast(getApplicationContext(), R.string.upload_question_note_failed);
        } else {
            if (selectedWkps.size() != 0) {
                selectedWkps.clear();
            }
            ApiClient.getService().postTask(input.toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NextStudentSubscriber(this));

        }
    }

    /**
     * Sends a one-element array of qtype and qid. "choice" is sent as 1, and other types are
     * parsed as integers. A non-numeric type throws NumberFormatException, which the JSONException
     * catch does not handle.
     */
    private void loadQuestionKnowledge() {
        QuestionKnowledgeInput input = new QuestionKnowledgeInput();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonBean = new JSONObject();
        try {
            jsonBean.put("qtype", questionType.equals("choice") ? 1 : Integer.valueOf(questionType));
            jsonBean.put("qid", questionId);
            jsonArray.put(jsonBean);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        input.questions = jsonArray.toString();
        ApiClient.getService().getQuestionKnowledge(
                input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new KnowledgeTagSubscriber(this));
    }

    /**
     * The parameters shadow the fields of the same name, while taskId is read from the field. The
     * loading dialog shown here is left for QuestionDetailSubscriber to handle.
     */
    private void loadOneQuestion(long questionId, String questionType) {
        showLoadingDialog(R.string.loading);
        QueryOneQuestionInput input = new QueryOneQuestionInput();
        input.action = "gettaskonequestiondetail";
        input.qid = questionId;
        input.qtype = questionType;
        input.taskid = taskId;
        ApiClient.getService().getOneQuestionDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QuestionDetailSubscriber(this));
    }

    /**
     * True when the answer, its subcontent or its correct value is missing, as judged by
     * CommonUtils.isNonNull.
     */
    final boolean isAnswerUnset(QuestionAnswer answer) {
        return answer == null || answer.subcontent == null || !CommonUtils.isNonNull(answer.subcontent.getCorrect());
    }

    /**
     * Ignored when results is null or checkStage is 1. Otherwise it stores score and tcs 0 on the
     * current question, marks the step as modified and saves its image, and closes the grade
     * popup, which must have been shown. In the paper flow with a known student, stage 2 uploads
     * and finishes, and any other stage opens the weakness popup. Other flows go to
     * goToNextQuestion.
     */
    final void saveGrade() {
        if (studentResults.get(studentId + "").results != null && 1 != checkStage) {
            studentResults.get(studentId + "").results.get(questionIndex).c = score;
            studentResults.get(studentId + "").results.get(questionIndex).tcs = 0;
            getWriteProcess(studentId, questionIndex).get(processPosition).hasteachermodify = 1;
            getWriteProcess(studentId, questionIndex).get(processPosition).local = pagerAdapter.getCurrentFragment().getResultImagePath();

            gradePopup.dismiss();

            if ("paper".equals(resultFrom) && !noStudentId) {
                if (checkStage == 2) {
                    uploadAndFinish();
                } else {
                    showWeaknessPopup();
                }
            } else {
                goToNextQuestion();
            }

        }
    }

    /**
     * Picks the next question after questionIndex that is a voice-check type, has tcs 1 and has no
     * correct answer set. For example, at questionIndex 1, if question 3 is the first match, the
     * screen switches to question 3, step 0, with the red pen selected. When none match, stage 2
     * uploads and finishes, and other stages open the weakness popup.
     */
    private void goToNextQuestion() {
        boolean skipNext = false;
        //自动跳转下一题
        for (int k = questionIndex + 1; k < questionAnswers.size(); k++) {
            if (isVoiceCheckType(k) && studentResults.get(studentId + "").results.get(k).tcs == 1 && isAnswerUnset(questionAnswers.get(k))) {
                questionIndex = k;
                processPosition = 0;
                toolRadioGroup.check(R.id.red_pen);
                skipNext = true;
                break;
            }
        }
        if (skipNext) {
            //setFragment数据
            getSupportFragmentManager().popBackStackImmediate();
            pagerAdapter = new ActivityPagerAdapter(
                    getSupportFragmentManager(), getWriteProcess(studentId, questionIndex), this);
            picViewPager.setAdapter(pagerAdapter);
            refreshVoiceCount();
            if (checkStage != 2) {
                showWeaknessPopup();
            }
            // Set after the weakness popup decision, so a later saveGrade still compares against
            // the old stage only for this jump.
            checkStage = 3;
        } else {
            if (checkStage == 2) {
                uploadAndFinish();
            } else {
                showWeaknessPopup();
            }
        }
    }

    /**
     * Works like goToNextStudent but scans only voice-check questions and ends with message 2
     * rather than 3. Without a token it asks for one through message 1 and shows the failure toast
     * without uploading. The loading dialog is dismissed here only when nothing is left to upload.
     */
    final void uploadAndFinish() {
        if (TextUtils.isEmpty(qiniuToken)) {
            checkHandler.sendEmptyMessage(1);
            ToastUtils.showToast(getApplicationContext(), R.string.upload_question_note_failed);
        } else {
            showLoadingDialog(R.string.uploading);
            Message message = new Message();
            message.what = 4;
            boolean voicePending = false;
            List<OneStudentNeedCheckInfo.RealBean> results = studentResults.get(
                    studentId + "").results;
            for (int k = 0; k < results.size(); k++) {
                OneStudentNeedCheckInfo.RealBean item = results.get(k);
                if (!isVoiceCheckType(k) || item == null || item.writeprocess == null || item.writeprocess.size() == 0)
                    continue;
                boolean uploadFile = false;
                for (int m = 0; m < item.writeprocess.size(); m++) {
                    if (!TextUtils.isEmpty(item.writeprocess.get(m).local)) {
                        message.arg1 = k;
                        message.arg2 = m;
                        message.obj = -1;
                        uploadFile = true;
                        break;
                    } else if (item.writeprocess.get(m).teachervoice != null && item.writeprocess.get(m).teachervoice.size() > 0 && !TextUtils.isEmpty(item.writeprocess.get(m).teachervoice.get(0).local)) {
                        message.arg1 = k;
                        message.arg2 = m;
                        message.obj = 0;
                        uploadFile = true;
                        break;
                    }
                }
                if (uploadFile) {
                    checkHandler.sendMessage(message);
                    return;
                } else if (!uploadFile && k == results.size() - 1) {
                    checkHandler.sendEmptyMessage(2);
                    return;
                } else if (!uploadFile) {
                    voicePending = true;
                }
            }
            if (voicePending) {
                checkHandler.sendEmptyMessage(2);
            } else {
                dismissLoadingDialog();
                finish();
            }
        }
    }

    /**
     * Builds a new popup on each open and replaces gradePopup, which saveGrade later dismisses.
     * Focusable together with outside-touchable and a background lets an outside tap close it.
     */
    @SuppressLint("InflateParams")
    private void showGradePopup(View view, int x, int y) {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View popupView = layoutInflater.inflate(R.layout.pop_grade, null);
        gradePopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RadioGroup radioGroup = (RadioGroup) popupView.findViewById(R.id.radio_grade);
        radioGroup.setOnCheckedChangeListener(gradeCheckListener);
        gradePopup.setFocusable(true);
        gradePopup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        gradePopup.setBackgroundDrawable(dw);
        gradePopup.setAnimationStyle(R.style.teacher_popwindow_animation);
        gradePopup.showAtLocation(view, Gravity.NO_GRAVITY, x, y - view.getHeight() * 2);
    }

    /**
     * Full-screen popup with the students in a four-column grid, shown from the bottom.
     * BottomDismissTouchListener on the root view handles taps on the empty area.
     */
    final void showStudentPopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View popupView = layoutInflater.inflate(R.layout.pop_empty_recyclerview, null);
        final PopupWindow studentPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        studentPopup.setFocusable(true);
        studentPopup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x0B000000);
        studentPopup.setBackgroundDrawable(dw);
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        StudentAvatarAdapter adapter = new StudentAvatarAdapter(this, this, students, studentPopup);
        recyclerView.setAdapter(adapter);
        popupView.setOnTouchListener(new BottomDismissTouchListener(this, popupView, studentPopup));
        studentPopup.setAnimationStyle(R.style.teacher_popwindow_animation);
        studentPopup.showAtLocation((View) findViewById(R.id.ll_check_writen_homework), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Centred popup of checkable weakness rows. A new adapter is made each time, so earlier picks
     * are not shown as selected, and the confirm listener reads the picks from this adapter.
     */
    private void showWeaknessPopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View popupView = layoutInflater.inflate(R.layout.pop_select_student_weakness, null);
        final PopupWindow studentPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        studentPopup.setFocusable(true);
        studentPopup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x0B000000);
        studentPopup.setBackgroundDrawable(dw);
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.weakness_list);
        final WeaknessCheckAdapter adapter = new WeaknessCheckAdapter(weaknessContents);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        popupView.findViewById(R.id.btn_confirm).setOnClickListener(new WkpConfirmClickListener(this, adapter, studentPopup));
        studentPopup.setAnimationStyle(R.style.teacher_popwindow_animation);
        studentPopup.showAtLocation((View) findViewById(R.id.ll_check_writen_homework), Gravity.CENTER, 0, 0);
    }

    /**
     * Generic bottom list popup for any adapter. The layout, the content view id passed to
     * PopupAnchorTouchListener and the list's id come from the caller.
     */
    private void showSelectPopup(RecyclerView.Adapter adapter, @LayoutRes int layoutId,
                                 @IdRes int popupContentId, @IdRes int recyclerViewId) {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View popupView = layoutInflater.inflate(layoutId, null);
        final PopupWindow studentPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        studentPopup.setFocusable(true);
        studentPopup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x0B000000);
        studentPopup.setBackgroundDrawable(dw);
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(recyclerViewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        popupView.setOnTouchListener(new PopupAnchorTouchListener(this, popupView, popupContentId, studentPopup));
        studentPopup.setAnimationStyle(R.style.teacher_popwindow_animation);
        studentPopup.showAtLocation((View) findViewById(R.id.ll_check_writen_homework), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Lists the current step's clips. The adapter and swipe callback both get the step's own
     * teachervoice list, so reordering and swiping change the step's data directly. The proximity
     * listener is registered each time the popup opens.
     */
    private void showVoicePopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View popupView = layoutInflater.inflate(R.layout.dialog_play_sound, null);
        final PopupWindow voicePopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        voicePopup.setFocusable(true);
        voicePopup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x0B000000);
        voicePopup.setBackgroundDrawable(dw);
        voicePopup.setAnimationStyle(R.style.teacher_popwindow_animation);
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.voice_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        voiceAdapter = new ListPopupAdapter(this, getWriteProcess(studentId, questionIndex).get(processPosition).teachervoice, voicePopup);

        recyclerView.setAdapter(voiceAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(new VoiceSwipeCallback(getWriteProcess(studentId, questionIndex).get(processPosition).teachervoice));
        touchHelper.attachToRecyclerView(recyclerView);
        voicePopup.setOnDismissListener(new TeacherCheckDismissListener(this));
        popupView.setOnTouchListener(new VoiceListTouchListener(this, popupView, voicePopup));
        voicePopup.showAtLocation((View) findViewById(R.id.ll_check_writen_homework), Gravity.BOTTOM, 0, 0);
        sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Tries to start a 44100 Hz AudioRecord and reports whether it reached the recording state. On
     * API 19 or lower, when the manufacturer string upper-cases to the value checked, it also
     * needs one read to fill the whole buffer. The recorder is released on every path.
     */
    public boolean isMicAvailable(Context context) {
        int audioSource = MediaRecorder.AudioSource.MIC;
        int sampleRateInHz = 44100;
        int channelConfig = 12;
        int audioFormat = 2;
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException ignored) {
            ignored.printStackTrace();
        }
        //华为4.4不适合
        if (Build.VERSION.SDK_INT <= 19 && TextUtils.equals(Build.MANUFACTURER.toUpperCase(), "HUAWEI")) {
            byte[] bytes = new byte[bufferSizeInBytes];
            int length = 0;
            try {
                length = audioRecord.read(bytes, 0, bufferSizeInBytes);
            } catch (IllegalStateException ignored) {
                ignored.printStackTrace();
            }
            // A read that returns fewer bytes than the buffer, or an error code, counts as no
            // microphone.
            if (bufferSizeInBytes != length) {
                audioRecord.release();
                return false;
            }
        }
        int recordingState = audioRecord.getRecordingState();
        if (recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        } else {
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }

    /**
     * Non-cancelable dialog whose title shows the message, closed only by its confirm button.
     */
    private void showPermissionDialog(Context context, @StringRes int messageId) {
        Dialog dialog = new Dialog(this, R.style.dialog_style);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_permission);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(messageId);
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(new DialogDismissClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Rewinds to the first frame before stopping, so the next start shows the animation from the
     * beginning. The image's background must be an AnimationDrawable.
     */
    private void hideRecordAnimation() {
        AnimationDrawable drawable = (AnimationDrawable) voiceRecordImage.getBackground();
        if (null != drawable && drawable.isRunning()) {
            drawable.selectDrawable(0);
            drawable.stop();
        }
        voiceRecordImage.setVisibility(View.GONE);
    }

    final void stopRecording() {
        if (voiceRecorder != null) {
            voiceRecorder.stopRecording();
        }
        hideRecordAnimation();
    }

    /**
     * Press-and-hold recording: a press starts a clip and appends it to the current step, and a
     * release keeps or discards it. Returns false, so the event still reaches the view's own
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordStarted = false;
                //                Button down time.
                long currentTimeMillis = System.currentTimeMillis();
                // For example, a press at 10,000 ms after an accepted start at 9,400 ms gives 600,
                // below 1000. The press is rejected, recordTooFast is set and the start time is
                // left unchanged.
                if (currentTimeMillis - lastRecordStartTime < 1000) {
                    stopRecording();
                    recordTooFast = true;
                    break;
                }
                lastRecordStartTime = System.currentTimeMillis();
                recordTooFast = false;
                VoiceItem item = new VoiceItem();
                // The file is named by the start milliseconds. The entry is appended only after
                // startRecording succeeds, so the list's last item always belongs to the current
                // press when recordStarted is true.
                String fileName = lastRecordStartTime + ".amr";
                item.local = AppConfig.tempDirPath + fileName;
                if (voiceRecorder.startRecording(item.local)) {
                    if (getWriteProcess(studentId, questionIndex).get(processPosition).teachervoice == null) {
                        getWriteProcess(studentId, questionIndex).get(processPosition).teachervoice = new ArrayList<>();
                    }
                    getWriteProcess(studentId, questionIndex).get(processPosition).teachervoice.add(item);
                    recordStarted = true;
                    voiceRecordImage.setVisibility(View.VISIBLE);
                    AnimationDrawable drawable = (AnimationDrawable) voiceRecordImage.getBackground();
                    drawable.start();
                } else {
                    stopRecording();
                    // A microphone that passed the startup probe gets the not-too-fast message,
                    // and one that failed gets the no-permission message.
                    if (micAvailable) {
                        showPermissionDialog(this, R.string.not_to_fast);
                    } else {
                        showPermissionDialog(this, R.string.no_record_permission);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (recordTooFast) {
                    ToastUtils.showToast(this, R.string.not_to_fast, Gravity.CENTER);
                    stopRecording();
                    break;
                }
                //                Button up time.
                long currentTimeMillis2 = System.currentTimeMillis();
                // A release less than a second after the last accepted release, or one whose press
                // never started a clip, only stops the recorder. The appended entry stays in the
                // list for refreshVoiceCount to drop, since its time is still below 1.
                if (currentTimeMillis2 - lastRecordStopTime < 1000 || !recordStarted) {
                    //too fast or not recording: just stop recording.
                    stopRecording();
                    break;
                }
                lastRecordStopTime = System.currentTimeMillis();
                List<VoiceItem> tempLibList = getWriteProcess(studentId, questionIndex).get(processPosition).teachervoice;
                // The long division truncates before 0.5 is added, so the result is really whole
                // seconds rounded down. 1,999 ms gives 1 + 0.5, which becomes 1, and 900 ms gives
                // 0.5, which becomes 0 and is rejected as too short.
                int diff_i = (int) (((this.lastRecordStopTime - this.lastRecordStartTime) / 1000) + 0.5f);
                VoiceItem currentVoice = tempLibList.get(tempLibList.size() - 1);
                File audioFile = new File(currentVoice.local);
                // The clip is kept only when it is at least 1 second long and its file exists and
                // is not empty. The file is checked before the recorder is stopped.
                if (diff_i >= 1 && audioFile.exists() && audioFile.length() > 0) {
                    currentVoice.time = diff_i;
                    onRecordFinished(true);
                    refreshVoiceCount();
                    voiceRecorder.stopRecording();
                    voiceRecordImage.setVisibility(View.GONE);
                    AnimationDrawable animationDrawable = (AnimationDrawable) voiceRecordImage.getBackground();
                    animationDrawable.selectDrawable(0);
                    animationDrawable.stop();
                } else {
                    stopRecording();
                    // A rejected clip is removed from the step's list and its file deleted, so the
                    // list and disk stay matched.
                    tempLibList.remove(tempLibList.size() - 1);
                    ToastUtils.showToast(this, R.string.record_voice_too_short, Gravity.CENTER);
                    if (audioFile.exists()) {
                        audioFile.delete();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (recordTooFast) {
                    ToastUtils.showToast(this, R.string.not_to_fast, Gravity.CENTER);
                    stopRecording();
                    break;
                }
                // On cancel, a clip that started is dropped from the list and the count refreshed.
                List<VoiceItem> temLibList = getWriteProcess(studentId, questionIndex).get(processPosition).teachervoice;
                if (recordStarted) {
                    temLibList.remove(temLibList.size() - 1);
                    refreshVoiceCount();
                    voiceRecorder.stopRecording();
                }
                voiceRecordImage.setVisibility(View.GONE);
                AnimationDrawable animationDrawable = (AnimationDrawable) voiceRecordImage.getBackground();
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
                break;

        }
        return false;
    }

    private void onRecordFinished(boolean finishedSuccessful) {
    }

    /**
     * Walks the step's clips from the end, so removing one does not shift any not yet visited.
     * Clips with time below 1 are dropped, and any kept clip with a local path marks the step as
     * modified and the question's tcs as 0. For example, times 3, 0 and 5 leave two clips and show
     * "2".
     */
    final void refreshVoiceCount() {
        List<PicAndVoiceItem> itemList = getWriteProcess(studentId, questionIndex);
        if (null != itemList && null != itemList.get(processPosition) && null != itemList.get(processPosition).teachervoice) {
            List<VoiceItem> list = itemList.get(processPosition).teachervoice;
            for (int j = list.size() - 1; j >= 0; j--) {
                VoiceItem node = list.get(j);
                if (node.time < 1) {
                    list.remove(j);
                } else if (!TextUtils.isEmpty(node.local)) {
                    itemList.get(processPosition).hasteachermodify = 1;
                    studentResults.get(studentId + "").results.get(questionIndex).tcs = 0;
                }
            }
            int count = list.size();
            this.voiceButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            this.voiceCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            this.voiceCountText.setText(String.valueOf(count));
        } else {
            this.voiceButton.setVisibility(View.GONE);
            this.voiceCountText.setVisibility(View.GONE);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void showPicNavigatePopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View popupView = layoutInflater.inflate(R.layout.pop_next_or_last_homework_pic, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupView.findViewById(R.id.bt_last_pic).setOnClickListener(this);
        popupView.findViewById(R.id.bt_next_pic).setOnClickListener(this);
        popupView.findViewById(R.id.rl_checkout_pic).setOnClickListener(new PopupDismissClickListener(this, popupWindow));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(findViewById(R.id.ll_pen_and_tools), 0, 0);
    }

    /**
     * Deletes every local image and clip file of the current student and blanks their paths. A
     * path whose file is already gone is still blanked.
     */
    final void deleteLocalFiles() {
        List<OneStudentNeedCheckInfo.RealBean> itemList = studentResults.get(studentId + "").results;
        for (OneStudentNeedCheckInfo.RealBean item : itemList) {
            if (item.writeprocess == null) continue;
            for (PicAndVoiceItem tempItem : item.writeprocess) {
                if (!TextUtils.isEmpty(tempItem.local)) {
                    File file = new File(tempItem.local);
                    if (file.exists()) {
                        file.delete();
                    }
                    tempItem.local = "";
                }
                if (tempItem.teachervoice == null) continue;
                for (VoiceItem voice : tempItem.teachervoice) {
                    if (!TextUtils.isEmpty(voice.local)) {
                        File audioFile = new File(voice.local);
                        if (audioFile.exists()) {
                            audioFile.delete();
                        }
                        voice.local = "";
                    }
                }
            }
        }
    }

    /**
     * Returns true at the first local path whose file still exists. Paths to files that were
     * deleted, and blank paths, do not count.
     */
    final boolean hasLocalRecords() {
        List<OneStudentNeedCheckInfo.RealBean> itemList = studentResults.get(studentId + "").results;
        for (OneStudentNeedCheckInfo.RealBean item : itemList) {
            if (item.writeprocess == null) continue;
            for (PicAndVoiceItem tempItem : item.writeprocess) {
                if (!TextUtils.isEmpty(tempItem.local) && new File(tempItem.local).exists()) {
                    return true;
                }
                // items without voice list skip to the next step
                if (tempItem.teachervoice == null) {
                    continue;
                }
                for (VoiceItem voice : tempItem.teachervoice) {
                    if (TextUtils.isEmpty(voice.local))
                        continue;
                    File audioFile = new File(voice.local);
                    if (audioFile.exists()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Drag reorders clips up or down in a list, or in all four directions in a grid, and a swipe
     * to the right deletes one. Both change the list given to the constructor.
     */
    class VoiceSwipeCallback extends ItemTouchHelper.Callback {
        final TeacherCheckWritenHomeWorkActivity activity = TeacherCheckWritenHomeWorkActivity.this;

        private List<VoiceItem> voices;

        public VoiceSwipeCallback(List<VoiceItem> voices) {
            this.voices = voices;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlats;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlats = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlats = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            return makeMovementFlags(dragFlats, ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPos = viewHolder.getAdapterPosition();
            int toPos = target.getAdapterPosition();

            // Moves the item by adjacent swaps, so the items in between shift by one. For example,
            // moving from 0 to 2 on a, b, c swaps 0 and 1, then 1 and 2, giving b, c, a.
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(voices, i, i + 1);
                }
            } else {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(voices, i, i - 1);
                }
            }
            voiceAdapter.notifyItemMoved(fromPos, toPos);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int index = viewHolder.getAdapterPosition();
            voices.remove(index);
            voiceAdapter.notifyItemRemoved(index);
            // After the removal, a check runs on checkHandler with a 200 ms delay.
            checkHandler.postDelayed(new ItemCountCheckRunnable(this), 200);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any drag or swipe turns the row light grey, and clearView sets it back to
            // transparent.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            checkHandler.postDelayed(new AdapterRefreshRunnable(this), 200);
        }
    }

    /**
     * Student grid for the student popup. A row shows the checked icon when need_check is false,
     * and a tap on the avatar goes to StudentResultClickListener with that student.
     */
    class StudentAvatarAdapter extends RecyclerView.Adapter<StudentAvatarAdapter.AvatarViewHolder> {
        Context context;
        private List<StudentResultInfo> students;
        PopupWindow popup;
        TeacherCheckWritenHomeWorkActivity activity;

        public StudentAvatarAdapter(Context context, TeacherCheckWritenHomeWorkActivity activity,
                                    List<StudentResultInfo> students, PopupWindow popup) {
            this.activity = activity;
            this.context = context;
            this.students = students;
            this.popup = popup;
        }

        @Override
        public StudentAvatarAdapter.AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.teacher_check_student_avatar_item, null);
            return new AvatarViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StudentAvatarAdapter.AvatarViewHolder holder, int position) {
            StudentResultInfo item = students.get(position);
            holder.nameText.setText(item.realname);
            holder.avatar.setImageURI(item.avatar_url);
            if (item.need_check) {
                holder.checkedIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.checkedIcon.setVisibility(View.VISIBLE);
            }
            holder.avatar.setOnClickListener(new StudentResultClickListener(this, item));
        }

        @Override
        public int getItemCount() {
            return (students == null | students.isEmpty()) ? 0 : students.size();
        }

        public class AvatarViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView avatar;
            TextView nameText;
            TextView checkedIcon;

            public AvatarViewHolder(View itemView) {
                super(itemView);
                avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_student_avatar);
                nameText = (TextView) itemView.findViewById(R.id.student_name_right_bottom);
                checkedIcon = (TextView) itemView.findViewById(R.id.iv_checked);
            }
        }
    }

    /**
     * Base for the voice popup's list. Rows show a 1-based index and the clip length in seconds,
     * and removing or playing goes through the listeners bound per row. Subclasses supply
     * onVoicesChanged.
     */
    abstract class VoiceListAdapter extends RecyclerView.Adapter<VoiceListAdapter.VoiceViewHolder> {
        final TeacherCheckWritenHomeWorkActivity activity = TeacherCheckWritenHomeWorkActivity.this;
        List<VoiceItem> voices;

        public VoiceListAdapter(List<VoiceItem> voices) {
            this.voices = voices;
        }

        @Override
        public VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_play_sound, null);
            return new VoiceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final VoiceViewHolder holder, final int position) {
            VoiceItem item = voices.get(position);
            holder.indexText.setText(String.format("%d.", position + 1));
            holder.timeText.setText(String.format("%d\"", item.time));
            holder.removeIcon.setOnClickListener(new ItemRemoveClickListener(this, position));
            holder.voiceGroup.setOnClickListener(new VoicePlayClickListener(this, position, holder));
            ViewGroup.LayoutParams params = holder.voiceGroup.getLayoutParams();
            // The bar width follows clip length. Under about 10 seconds (0.17 of a minute) it is
            // 1/6 of the screen, and over 50 seconds it is 5/6. In between it is proportional, so
            // 30 s gives half the screen width.
            if (item.time / 60F < 0.17F) {
                // On a 1080-pixel screen the bounds are 180 and 900 pixels. Since 0.17 of a minute
                // is 10.2 seconds, a 10-second clip still gets the minimum.
                params.width = AppConfig.screenWidth / 6 * 1;
            } else if (item.time / 60F > 5F / 6) {
                params.width = AppConfig.screenWidth / 6 * 5;
            } else {
                params.width = (int) (item.time / 60F * AppConfig.screenWidth);
            }
            holder.voiceGroup.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            return voices == null ? 0 : voices.size();
        }

        public class VoiceViewHolder extends RecyclerView.ViewHolder {
            public TextView indexText;
            public TextView timeText;
            public ImageView voiceAnim;
            public View voiceGroup;
            public ImageView removeIcon;

            public VoiceViewHolder(View itemView) {
                super(itemView);
                indexText = (TextView) itemView.findViewById(R.id.voice_index_tv);
                timeText = (TextView) itemView.findViewById(R.id.voice_time);
                voiceAnim = (ImageView) itemView.findViewById(R.id.voice_ani);
                voiceGroup = itemView.findViewById(R.id.voice_view_group);
                removeIcon = (ImageView) itemView.findViewById(R.id.remove_voice_iv);
            }

        }

        abstract void onVoicesChanged();
    }

    /**
     * Read-only list of the knowledgename of each entry, used by the study-case popup.
     */
    private class WeaknessAdapter extends RecyclerView.Adapter<WeaknessAdapter.WeaknessViewHolder> {

        private Context context;
        private List<OneStudentNeedCheckInfo.Wkps> wkps;

        public WeaknessAdapter(Context context, List<OneStudentNeedCheckInfo.Wkps> wkps) {
            this.context = context;
            this.wkps = wkps;
        }

        @Override
        public WeaknessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_select_weakness, null);
            return new WeaknessViewHolder(view);
        }

        @Override
        public void onBindViewHolder(WeaknessViewHolder holder, int position) {
            holder.contentText.setText(wkps.get(position).knowledgename);
        }

        @Override
        public int getItemCount() {
            return wkps == null ? 0 : wkps.size();
        }

        public class WeaknessViewHolder extends RecyclerView.ViewHolder {
            TextView contentText;

            public WeaknessViewHolder(View itemView) {
                super(itemView);
                contentText = (TextView) itemView.findViewById(R.id.weakness_content);
            }
        }
    }

    /**
     * Makes one CheckHomeWorkFragment per step, passing the step's img and local path. A page
     * rebuilt after navigation therefore opens with the saved drawing.
     */
    class ActivityPagerAdapter extends FragmentStatePagerAdapter {
        private List<PicAndVoiceItem> items;
        private CheckHomeWorkFragment currentFragment;
        private CropView.OnBorderClickListener listener;

        public ActivityPagerAdapter(FragmentManager fm, List<PicAndVoiceItem> items, CropView.OnBorderClickListener listener) {
            super(fm);
            this.items = items;
            this.listener = listener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        public CheckHomeWorkFragment createFragment(int position) {
            CheckHomeWorkFragment fragment = new CheckHomeWorkFragment();
            fragment.setBorderClickListener(listener);
            Bundle args = new Bundle();
            args.putString("img", items.get(position).img);
            args.putString("local", items.get(position).local);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this with the visible page, so getCurrentFragment follows the
            // picture on screen.
            this.currentFragment = (CheckHomeWorkFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public CheckHomeWorkFragment getCurrentFragment() {
            return currentFragment;
        }
    }

    /**
     * Checkable weakness rows. Selection lives in selectedContents and is tested with contains, so
     * it depends on Content equality.
     */
    class WeaknessCheckAdapter extends RecyclerView.Adapter<WeaknessCheckAdapter.CheckViewHolder> {
        private List<Content> contents;
        List<Content> selectedContents;

        public WeaknessCheckAdapter(List<Content> contents) {
            this.contents = contents;
            selectedContents = new ArrayList<>();
        }

        @Override
        public CheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_select_weakness_checkbox, null);
            return new CheckViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CheckViewHolder holder, final int position) {
            final Content content = contents.get(position);
            holder.nameText.setText(content.text);
            holder.checkBox.setSelected(selectedContents.contains(content));
            holder.contentView.setOnClickListener(new ContentSelectClickListener(this, holder, content));
        }

        /**
         * Turns the picked contents into Wkps in the order they were picked. Contents with an
         * empty id are skipped.
         */
        public List<OneStudentNeedCheckInfo.Wkps> getSelectedWkps() {
            List<OneStudentNeedCheckInfo.Wkps> wkpses = new ArrayList<>();
            OneStudentNeedCheckInfo.Wkps wkps;
            for (Content content : selectedContents) {
                wkps = new OneStudentNeedCheckInfo.Wkps();
                if (!TextUtils.isEmpty(content.id)) {
                    wkps.knowledgeid = content.id;
                    wkps.knowledgename = content.text;
                    wkpses.add(wkps);
                }
            }
            return wkpses;
        }


        @Override
        public int getItemCount() {
            return contents == null ? 0 : contents.size();
        }


        public class CheckViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView checkBox;
            View contentView;

            public CheckViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.weakness_name);
                checkBox = (TextView) itemView.findViewById(R.id.weakness_checkbox);
                contentView = itemView.findViewById(R.id.weakness_item_content);
            }
        }

    }


    /**
     * Failure handling shared by the request subscribers. The error runnable is posted to the UI
     * thread, because some requests, such as the token request, are observed on the io scheduler.
     */
    abstract class UiErrorSubscriber<T> extends Subscriber<T> {
        final TeacherCheckWritenHomeWorkActivity activity = TeacherCheckWritenHomeWorkActivity.this;

        @Override
        public void onError(Throwable e) {
            runOnUiThread(new NetworkErrorRunnable(this));
        }
    }

    /**
     * qtype 3 always qualifies, and qtype 2 qualifies only when resultFrom is "paper". The &&
     * binds before the ||, and the ternary applies to the whole condition.
     */
    public boolean isVoiceCheckType(int position) {
        return (2 == questionAnswers.get(position).qtype && "paper".equals(resultFrom)) ||
                3 == questionAnswers.get(position).qtype ? true : false;
    }
}
