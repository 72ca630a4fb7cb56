/*
 * Shows one lesson, or a test paper when the "textpaper" extra is set, as a ListView of questions
 * under an inflated header that can also hold a video player and a video picker. The detail is
 * fetched through ApiClient on an IO thread and handed on the main thread to subscriber objects
 * that get this activity. The teacher can rename the lesson, reorder, delete or add questions, set
 * which sub-questions need a worked process, and then publish. One questionList instance is shared
 * by the activity and LessonQuestionAdapter, so any edit made in the adapter is what
 * buildQuestionJson later serialises.
 */
package edu.evbetra.teacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import edu.evbetra.library.adapter.VideoListAdapter;
import edu.evbetra.library.model.QuestionAnswer;
import edu.evbetra.library.model.VideoInfo;
import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.library.util.ContentFormatter;
import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.TeacherTitleActivity;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ModifyLessonInput;
import edu.evbetra.teacher.model.OneYjLessonsDetailInfo;
import edu.evbetra.teacher.model.PaperDetailInput;
import edu.evbetra.teacher.model.QueryOneYjLessonDetailInput;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.FormatUtils;
import edu.evbetra.teacher.view.popup.MessageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles its own header and title-bar clicks through onClick and receives player events through
 * the UniversalVideoView callback methods below.
 */
public class TeacherOneYjLessonsDetailActivity extends TeacherTitleActivity implements View.OnClickListener, UniversalVideoView.VideoViewCallback {
    /**
     * While true, each question row shows its move and delete controls, and back or publish first
     * asks for confirmation.
     */
    boolean isEditingQuestions;
    List<VideoInfo> videoList;
    String videoUrl;
    /**
     * Set from buildQuestionJson when a lesson edit is confirmed, and sent as the "question_list"
     * extra when a lesson is published.
     */
    String questionListJson;
    private VideoListAdapter videoListAdapter;
    LessonQuestionAdapter questionAdapter;
    boolean isEditingName;
    private QueryOneYjLessonDetailInput lessonDetailInput;
    AudioPlayer mediaHelper;
    /**
     * Read as a double from the intent but always sent on as a long, truncated by longValue, so
     * 12.0 becomes 12.
     */
    private double resourceId;
    private PaperDetailInput paperDetailInput;
    private TextView titleConfirmTv;
    private boolean isShareLesson;
    /**
     * -1 means no video is selected; initVideoList only marks a grid cell when this holds a real
     * index.
     */
    int selectedVideoIndex = -1;
    /**
     * The same list object is passed to LessonQuestionAdapter, so swaps, removals and
     * updateQuestions in the adapter change this list too.
     */
    private List<OneYjLessonsDetailInfo.QuestionList> questionList = new ArrayList<>();
    private boolean isTextPaper = false;
    private View headerView;
    TextView publishTimeTv;
    TextView lessonNameTv;
    private TextView lessonEditTv;
    private TextView publishToStudentBottomTv;
    private TextView editLessonNameTv;
    private TextView editKnowledgeListTv;
    TextView knowledgeContentTv;
    private TextView addQuestionTv;
    CheckBox uploadAnswerCheck;
    private TextView publishToStudentTv;
    View knowledgeLayoutView;
    View diliverContentView;
    View diliverGrapView;
    private EditText lessonNameEdit;
    ListView questionListView;
    private View videoPartView;
    private View questionWithNoVideoView;
    ImageView videoBkgImage;
    ImageView videoImageBg;
    UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    /**
     * Header video height taken from the layout params before any fullscreen switch, so
     * onScaleChange can put it back.
     */
    private int videoPartHeight;
    private long lessonId;
    /**
     * Playback position in milliseconds, saved before every pause and restored in onResume and
     * across instance-state saves.
     */
    int seekPosition;
    boolean isFullscreen;

    /**
     * 布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_one_yjlessons_detail;
    }

    /**
     * 参数-初始化
     */
    @Override
    protected void initViews() {
        // Missing extras fall back to false, 0 or 0.0, so without "lesson_id" the lesson query is
        // sent with id 0.
        isShareLesson = getIntent().getBooleanExtra("share_lesson", false);
        lessonId = getIntent().getLongExtra("lesson_id", 0L);
        isTextPaper = getIntent().getBooleanExtra("textpaper", false);
        resourceId = getIntent().getDoubleExtra("resource_id", 0);
        videoList = new ArrayList<>();
        mediaHelper = new AudioPlayer();
    }

    /**
     * 监听器-初始化
     */
    @Override
    protected void initData() {
        // Only a test paper uses this title bar; its confirm button then acts as the edit and
        // confirm toggle handled by the teacher_title_confirm case in onClick.
        if (isTextPaper) {
            findViewById(R.id.teacher_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.teacher_title_content)).setText(getString(R.string.pre_test_paper));
            titleConfirmTv = (TextView) findViewById(R.id.teacher_title_confirm);
            titleConfirmTv.setText(getString(R.string.lesson_edit));
            titleConfirmTv.setOnClickListener(this);
            findViewById(R.id.teacher_title_back_img).setOnClickListener(new LessonsBackClickListener(this));
        }
        // Inflated without a parent because it is attached later as the ListView header, which
        // scrolls together with the questions.
        headerView = LayoutInflater.from(this).inflate(R.layout.teacher_one_yjlessons_detail_header, null);
        headerView.findViewById(R.id.homework_detail_float_back).setOnClickListener(new BackClickListener(this));
    }

    /**
     * 工作-初始化
     */
    @Override
    protected void initStatusBar() {
        // headerView must already be inflated by initData, since every header lookup below
        // goes through it.
        super.initStatusBar();
        // This id is looked up again for publishToStudentBottomTv, so both fields point at one
        // view; onScaleChange hides and shows it through this field.
        publishToStudentTv = (TextView) findViewById(R.id.lesson_publish_to_student);
        publishTimeTv = (TextView) headerView.findViewById(R.id.yjlesson_publish_time_tv);
        lessonNameTv = (TextView) headerView.findViewById(R.id.yjlesson_name_tv);
        knowledgeContentTv = (TextView) headerView.findViewById(R.id.lesson_knowledge_content);
        knowledgeLayoutView = headerView.findViewById(R.id.knowledge_layout_view);
        diliverContentView = headerView.findViewById(R.id.diliver_content_view);
        diliverGrapView = headerView.findViewById(R.id.diliver_grap);
        lessonEditTv = (TextView) headerView.findViewById(R.id.lesson_detail_edit);
        lessonEditTv.setOnClickListener(this);
        editLessonNameTv = (TextView) headerView.findViewById(R.id.textview_edit_lesson_name);
        editLessonNameTv.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's space, so the header layout does not shift
        // for shared lessons.
        if (isShareLesson) {
            editLessonNameTv.setVisibility(View.INVISIBLE);
        }
        publishToStudentBottomTv = (TextView) findViewById(R.id.lesson_publish_to_student);
        publishToStudentBottomTv.setOnClickListener(this);
        editKnowledgeListTv = (TextView) headerView.findViewById(R.id.lesson_edit_knowledge_list);
        editKnowledgeListTv.setOnClickListener(this);
        addQuestionTv = (TextView) headerView.findViewById(R.id.imageview_add_question);
        addQuestionTv.setOnClickListener(this);
        uploadAnswerCheck = (CheckBox) headerView.findViewById(R.id.lesson_upload_answer);
        uploadAnswerCheck.setOnClickListener(this);
        lessonNameEdit = (EditText) headerView.findViewById(R.id.yjlesson_name_edit);
        // Caps the editable lesson name at the length stored in the homework_name_max_length
        // integer resource.
        NetworkUtil.limitInputLength(lessonNameEdit, getResources().getInteger(R.integer.homework_name_max_length));
        questionWithNoVideoView = headerView.findViewById(R.id.question_with_no_video);
        questionListView = (ListView) findViewById(R.id.inner_listview_question);
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        questionListView.addHeaderView(headerView);
        questionListView.setOnItemClickListener(new QuestionItemClickListener(this));

        // Wraps questionList by reference; it starts empty and is filled once the detail request
        // answers.
        questionAdapter = new LessonQuestionAdapter(getApplicationContext(), questionList);
        questionListView.setAdapter(questionAdapter);
        // 获取试卷内容
        if (isTextPaper) {
            // A test paper is fetched with the "mobile_get_info" action and the resource id as a
            // whole number.
            paperDetailInput = new PaperDetailInput();
            paperDetailInput.action = "mobile_get_info";
            paperDetailInput.resource_id = new Double(resourceId).longValue();
            loadPaperDetail(paperDetailInput);
        } else {
            // A lesson is fetched by lessonId alone.
            lessonDetailInput = new QueryOneYjLessonDetailInput();
            lessonDetailInput.id = lessonId;
            loadLessonDetail(lessonDetailInput);
        }
        // A test paper has no analysis, video, subject label or divider, and its title-bar button
        // takes the place of the header edit button.
        if (isTextPaper) {
            headerView.findViewById(R.id.ll_analyst).setVisibility(View.GONE);
            headerView.findViewById(R.id.video_part).setVisibility(View.GONE);
            headerView.findViewById(R.id.tv_text_subject).setVisibility(View.GONE);
            headerView.findViewById(R.id.diliver_content_view).setVisibility(View.GONE);
            publishToStudentBottomTv.setText(getString(R.string.publish_test_paper));
            lessonEditTv.setVisibility(View.INVISIBLE);
        }

        // This only warns: the detail request above has already been sent whatever the network
        // state.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.network_error));
        }
    }

    /**
     * Shows a loading dialog, runs the exam-detail call on the IO scheduler and delivers the
     * result on the main thread to QuestionListSubscriber.
     */
    private void loadPaperDetail(PaperDetailInput input) {
        showLoadingDialog(R.string.loading);
        ApiClient.getService().getExamDetail(input.toMap()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QuestionListSubscriber(this));
    }

    /**
     * Same pattern as loadPaperDetail but for the lesson-detail call; it is also used to reload
     * the lesson when an edit is confirmed with no questions left.
     */
    private void loadLessonDetail(QueryOneYjLessonDetailInput input) {
        showLoadingDialog(R.string.loading);
        ApiClient.getService().getYjLessonDetail(input.toMap()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new YjLessonDetailSubscriber(this));
    }

    /**
     * 工作-初始化视频播放区域
     */
    final void hideActionBar() {
        if (!TextUtils.isEmpty(videoUrl)) {
            videoPartView = headerView.findViewById(R.id.video_part);
            videoPartView.setVisibility(View.VISIBLE);
            videoView = (UniversalVideoView) headerView.findViewById(R.id.video_id);
            mediaController = (UniversalMediaController) headerView.findViewById(R.id.video_controller);
            videoBkgImage = (ImageView) headerView.findViewById(R.id.video_bkg);
            videoImageBg = (ImageView) headerView.findViewById(R.id.video_image_bg);
            // Saved before any resize so exiting fullscreen restores this exact height, which may
            // be a fixed size or a layout constant such as WRAP_CONTENT.
            videoPartHeight = videoPartView.getLayoutParams().height;
            videoView.setMediaController(mediaController);
            videoView.setVideoViewCallback(this);
            // Completion and the tap on the background image are handled by separate listener
            // classes that get this activity.
            videoView.setOnCompletionListener(new LessonVideoCompletionListener(this));
            videoBkgImage.setOnClickListener(new LessonPlayVideoClickListener(this));
        }
    }

    /**
     * 工作-视频列表
     */
    final void initVideoList() {
        // A picker is only worth showing for two or more videos: with 0 or 1 entries, or a null
        // list, the group is hidden; with 3 the grid shows 3 cells.
        View view = headerView.findViewById(R.id.video_view_group);
        if (videoList == null || videoList.size() <= 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            InnerGridView videoGrid = (InnerGridView) headerView.findViewById(R.id.video_list);
            videoListAdapter = new VideoListAdapter(videoList);
            videoGrid.setAdapter(videoListAdapter);
            // Restores a selection made earlier, for example when the grid is rebuilt after new
            // data arrives.
            if (-1 != selectedVideoIndex) {
                videoListAdapter.selectItem(selectedVideoIndex);
            }
            // A new adapter is made on each call, so the grid always reflects the current
            // videoList.
            videoGrid.setOnItemClickListener(new LessonVideoItemClickListener(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The local default preview questions are cleared on every back key press, before any of
        // the branches below, including when the confirm dialog is shown and the user stays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TeacherDatabase.getInstance().deleteDefaultPreviewQuestions();
            if (isEditingName || isEditingQuestions) {
                // Each caller passes its own action code to the dialog: 0 here, 1 from
                // onBackPressed and 2 from the publish button.
                showConfirmDialog(getString(R.string.on_edit_state), 0);
            } else if (isFullscreen) {
                // isFullscreen only becomes true through onScaleChange, which the player calls
                // after hideActionBar set it up, so videoView is not null here.
                videoView.setFullscreen(false);
            } else {
                // The position is stored in seekPosition before videoView.pause() is called, so
                // onResume can pass it back to videoView.seekTo.
                if (videoView != null && videoView.isPlaying()) {
                    seekPosition = videoView.getCurrentPosition();
                    videoView.pause();
                }
                finish();
            }
        }
        // Returning false reports the key as not consumed; super.onKeyDown is not called.
        return false;
    }

    /**
     * 工作-恢复
     */
    @Override
    protected void onResume() {
        // seekPosition is 0 on a first start, or the value saved in onPause, onKeyDown, onStart or
        // the restored instance state.
        super.onResume();
        if (videoView != null) {
            videoView.seekTo(seekPosition);
        }
    }

    /**
     * 工作-销毁
     */
    @Override
    protected void onDestroy() {
        // Playback is only stopped when it is running; a paused video is left to be torn down with
        // the activity.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        // A DataSyncThread is started on every destroy and given this activity.
        new DataSyncThread(this).start();
        // The audio player is only stopped and released after it has reached its ready state;
        // stop, reset and release run in that order.
        if (mediaHelper.isReady()) {
            mediaHelper.stop();
            mediaHelper.reset();
            mediaHelper.release();
        }
        super.onDestroy();
    }

    /**
     * 工作-全屏切换
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        // The stored flag lets the back key and onBackPressed leave fullscreen instead of closing
        // the screen.
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = videoPartView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // In fullscreen the height is set to the screen width, so with a width of 1080 the
            // video area becomes 1080 tall and fills a rotated screen.
            layoutParams.height = AppConfig.screenWidth;
            videoPartView.setLayoutParams(layoutParams);
            // Hiding the no-video question block and the publish button keeps them from drawing
            // over the enlarged video.
            questionWithNoVideoView.setVisibility(View.GONE);
            publishToStudentTv.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = videoPartView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Returns to the height captured in hideActionBar.
            layoutParams.height = videoPartHeight;
            videoPartView.setLayoutParams(layoutParams);
            questionWithNoVideoView.setVisibility(View.VISIBLE);
            publishToStudentTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 工作-不用处理
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    protected void onPause() {
        // The position is saved before pausing so that onResume seeks back to the same point.
        if (null != videoView && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }

        // Only a ready audio player is stopped, so a question recording does not keep playing in
        // the background.
        if (mediaHelper.isReady()) {
            mediaHelper.stop();
        }
        super.onPause();
    }

    /**
     * 工作-开始
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        // Records the position each time playback starts, so a later resume without a pause still
        // has a recent value.
        if (videoView != null) {
            seekPosition = videoView.getCurrentPosition();
        }
    }

    /**
     * Required by VideoViewCallback; buffering changes are not acted on.
     */
    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    /**
     * 工作-不用处理
     */
    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    /**
     * 工作-返回
     */
    @Override
    public void onBackPressed() {
        // Same order of checks as onKeyDown: unsaved edits first, then fullscreen, and only then
        // leave the screen.
        if (isEditingName || isEditingQuestions) {
            showConfirmDialog(getString(R.string.on_edit_state), 1);
        } else if (isFullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 工作-保存
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the seek position is kept across recreation; edit state and the question list are
        // not saved in the bundle.
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    /**
     * 工作-恢复
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt gives 0 when the key is missing, so playback then starts from the beginning.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    /**
     * Underline blanks are replaced first, then the HTML is parsed with an image getter that gets
     * the TextView and the raw content.
     */
    void setRichText(TextView textview, String content) {
        // Empty content clears the TextView, so a recycled row does not keep its previous text.
        if (!TextUtils.isEmpty(content)) {
            textview.setText(HtmlUtils.fromHtml(FormatUtils.replaceUnderlineBlanks(content, 0), new LessonImageGetter(this, textview, content), null));
        } else {
            textview.setText("");
        }
    }

    /**
     * 工作-点击
     */
    @Override
    public void onClick(View view) {
        // One listener serves the publish button, the name editor, add question, both edit toggles
        // and the upload-answer checkbox.
        switch (view.getId()) {
            case R.id.lesson_publish_to_student: // 发布给学生
                // Publishing while editing asks first, with action code 2, since unconfirmed edits
                // are not yet saved.
                if (isEditingName || isEditingQuestions) {
                    showConfirmDialog(getString(R.string.keep_the_lesson_state), 2);
                } else {
                    // Pausing here keeps the video from playing on behind the publish screen; the
                    // saved position lets it resume.
                    if (null != videoView && videoView.isPlaying()) {
                        seekPosition = videoView.getCurrentPosition();
                        videoView.pause();
                    }
                    if (isTextPaper) {
                        // A paper is published with its id as a long and a question JSON built
                        // fresh from the current list, since paper edits are never sent to the
                        // server.
                        Intent intent = new Intent(this, TeacherConfirmPublishActivity.class);
                        intent.putExtra("examid", new Double(resourceId).longValue());
                        intent.putExtra("pre_list", buildQuestionJson());
                        startActivity(intent);
                    } else {
                        // A lesson is published with the JSON stored at the last confirmed edit;
                        // request code 6 is matched in onActivityResult.
                        Intent intent = new Intent(this, TeacherPublishLessonWorkActivity.class);
                        intent.putExtra("lessonid", lessonId);
                        intent.putExtra("question_list", questionListJson);
                        startActivityForResult(intent, 6);
                    }

                }
                break;
            case R.id.textview_edit_lesson_name: // 修改课次名称
                // The first tap swaps the name label for an EditText filled with the current name
                // and turns the button into a red confirm.
                if (!isEditingName) {
                    lessonNameTv.setVisibility(View.GONE);
                    lessonNameEdit.setVisibility(View.VISIBLE);
                    lessonNameEdit.setText(lessonNameTv.getText().toString());
                    lessonNameEdit.requestFocus();
                    editLessonNameTv.setText(R.string.confirm);
                    editLessonNameTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.weakness_red));
                    isEditingName = true;
                } else {
                    ModifyLessonInput msg = new ModifyLessonInput();
                    msg.id = lessonId;
                    // The name is trimmed, so a name of only spaces counts as empty and keeps the
                    // editor open with a toast.
                    String lessonName = lessonNameEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(lessonName)) {
                        editLessonNameTv.setText(R.string.lesson_edit);
                        editLessonNameTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yjyx_green_title));
                        lessonNameTv.setVisibility(View.VISIBLE);
                        lessonNameTv.setText(lessonName);
                        lessonNameEdit.setVisibility(View.GONE);
                        lessonNameEdit.setText("");
                        isEditingName = false;
                        msg.name = lessonName;
                        // Shared lessons show the new name locally but it is never sent to the
                        // server.
                        if (!isShareLesson) {
                            saveLesson(msg);
                        }
                        // The keyboard is closed explicitly because hiding the EditText does not
                        // close it.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(lessonNameEdit.getWindowToken(), 0);
                        lessonNameEdit.clearFocus();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.please_input_lesson_name, Toast.LENGTH_SHORT).show();
                        lessonNameEdit.requestFocus();
                    }
                }
                break;
            case R.id.imageview_add_question:
                // Opens question selection for a lesson; onNewIntent rebuilds the list when an
                // intent with the "content" flag arrives here.
                Intent intent = new Intent(this, TeacherSelectQuestionActivity.class);
                intent.putExtra("isLesson", true);
                startActivity(intent);
                break;
            case R.id.lesson_detail_edit:
                // The first tap enters edit mode; the adapter is refreshed so every row shows its
                // move and delete controls.
                if (!isEditingQuestions) { // 点击编辑
                    isEditingQuestions = true;
                    lessonEditTv.setText(R.string.confirm);
                    lessonEditTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.weakness_red));
                    addQuestionTv.setVisibility(View.VISIBLE);
                    String subjectName = AppConfig.getLoginResponse().subjectname;
                    // For an English subject the upload-answer checkbox stays hidden, which
                    // matches the adapter hiding per-row process controls for English.
                    if (!TextUtils.isEmpty(subjectName) && subjectName.contains(getString(R.string.english))) {
                        uploadAnswerCheck.setVisibility(View.GONE);
                    } else {
                        uploadAnswerCheck.setVisibility(View.VISIBLE);
                    }
                    questionAdapter.notifyDataSetChanged();
                } else { // 点击确定
                    isEditingQuestions = false;
                    lessonEditTv.setText(R.string.lesson_edit);
                    lessonEditTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yjyx_green_title));
                    addQuestionTv.setVisibility(View.GONE);
                    uploadAnswerCheck.setVisibility(View.GONE);
                    questionAdapter.notifyDataSetChanged();
                    ModifyLessonInput msg = new ModifyLessonInput();
                    msg.id = lessonId;
                    // Confirming with no questions left is refused: the lesson is reloaded from
                    // the server and a failure toast is shown instead of saving an empty list.
                    if (null == questionList || questionList.size() < 1) {
                        loadLessonDetail(lessonDetailInput);
                        Toast.makeText(getApplicationContext(), R.string.lesson_modify_failed, Toast.LENGTH_SHORT).show();
                        showLoadingDialog(R.string.loading);
                    } else {
                        // The JSON is stored in questionListJson as well, so the publish screen
                        // gets the confirmed order even for a shared lesson that is not saved.
                        msg.questions = buildQuestionJson();
                        questionListJson = msg.questions;
                        if (!isShareLesson) {
                            saveLesson(msg);
                        }

                    }
                }
                break;
            case R.id.lesson_upload_answer:
                // The checkbox applies to all questions at once; the adapter rewrites every
                // requireprocess and redraws.
                if (uploadAnswerCheck.isChecked()) {
                    questionAdapter.setAllRequireProcess(true);
                } else {
                    questionAdapter.setAllRequireProcess(false);
                }
                break;
            case R.id.teacher_title_confirm:
                // The paper version of the edit toggle; confirming only leaves edit mode, because
                // the paper list is sent as JSON at publish time.
                if (!isEditingQuestions) { // 点击编辑
                    isEditingQuestions = true;
                    titleConfirmTv.setText(R.string.confirm);
                    addQuestionTv.setVisibility(View.VISIBLE);
                    String subjectName = AppConfig.getLoginResponse().subjectname;
                    if (!TextUtils.isEmpty(subjectName) && subjectName.contains(getString(R.string.english))) {
                        uploadAnswerCheck.setVisibility(View.GONE);
                    } else {
                        uploadAnswerCheck.setVisibility(View.VISIBLE);
                    }
                    questionAdapter.notifyDataSetChanged();
                } else { // 点击确定
                    isEditingQuestions = false;
                    titleConfirmTv.setText(R.string.lesson_edit);
                    addQuestionTv.setVisibility(View.GONE);
                    uploadAnswerCheck.setVisibility(View.GONE);
                    questionAdapter.notifyDataSetChanged();
                    // An empty paper is reloaded with the input saved in initStatusBar, restoring
                    // the questions on the server.
                    if (null == questionList || questionList.size() < 1) {
                        loadPaperDetail(paperDetailInput);
                        Toast.makeText(getApplicationContext(), R.string.lesson_modify_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Builds a two-element JSON array: first ["choice", [choice questions]] or an empty array,
     * then a list of [typeId, [questions]] pairs. For example, two choice questions and one of
     * type 5 give [["choice",[{...},{...}]],[[5,[{...}]]]]. An empty or null list gives "".
     */
    final String buildQuestionJson() {
        String ret = "";
        if (null != questionList && questionList.size() >= 1) {
            JSONArray questionArray = new JSONArray();
            // Groups the question objects by their type string, keeping list order within each
            // type.
            Map<String, JSONArray> questionMap = new HashMap<String, JSONArray>();
            // A question that throws, for example with a String requireprocess that is not a JSON
            // array, is left out; the questions after it are still written out.
            for (int i = 0; i < questionList.size(); i++) {
                try {
                    OneYjLessonsDetailInfo.QuestionList object = questionList.get(i);
                    JSONObject obj = new JSONObject();
                    obj.put("id", object.id);
                    obj.put("level", object.level);
                    // Choice questions carry a boolean requireprocess: Boolean as is, a String is
                    // true unless it is exactly "[]" (so "[0]" is true), and a List is true when
                    // it has any entry.
                    if (object.type.equals("choice")) {
                        if (object.requireprocess instanceof Boolean) {
                            obj.put("requireprocess", ((Boolean) object.requireprocess).booleanValue());
                        } else if (object.requireprocess instanceof String) {
                            obj.put("requireprocess", !"[]".equals("" + (String) object.requireprocess));
                        } else {
                            List<Integer> requireProcess = (List<Integer>) object.requireprocess;
                            if (requireProcess == null || requireProcess.size() == 0) {
                                obj.put("requireprocess", false);
                            } else {
                                obj.put("requireprocess", true);
                            }
                        }
                    } else {
                        // Other types carry a JSON array: true becomes [0], false [], a String is
                        // parsed as an array, and a List is parsed from its toString, so [0, 2]
                        // gives [0,2].
                        if (object.requireprocess instanceof Boolean) {
                            if ((Boolean) object.requireprocess) {
                                obj.put("requireprocess", new JSONArray("[0]"));
                            } else {
                                obj.put("requireprocess", new JSONArray("[]"));
                            }
                        } else if (object.requireprocess instanceof String) {
                            obj.put("requireprocess", new JSONArray((String) object.requireprocess));
                        } else {
                            List<Integer> requireProcess = (List<Integer>) object.requireprocess;
                            if (requireProcess == null || requireProcess.size() == 0) {
                                obj.put("requireprocess", new JSONArray("[]"));
                            } else {
                                obj.put("requireprocess", new JSONArray(object.requireprocess + ""));
                            }
                        }
                    }
                    if (!questionMap.containsKey(object.type)) {
                        questionMap.put(object.type, new JSONArray());
                    }
                    questionMap.get(object.type).put(obj);
                } catch (Exception ex) {

                }
            }
            // 处理选择题
            if (questionMap.containsKey("choice")) {
                JSONArray arr = new JSONArray();
                arr.put("choice");
                arr.put(questionMap.get("choice"));
                questionArray.put(arr);
            } else {
                JSONArray arr = new JSONArray();
                questionArray.put(arr);
            }
            // 处理其他题型
            List<QestionType.Item> questionType = AppConfig.getLoginResponse().question_type.data;
            JSONArray multiArray = new JSONArray();
            for (QestionType.Item item : questionType) {
                if (!item.name.equals(getResources().getString(R.string.choice_question))) {
                    if (questionMap.containsKey(item.id + "")) {
                        JSONArray arr = new JSONArray();
                        arr.put(item.id);
                        arr.put(questionMap.get(item.id + ""));
                        multiArray.put(arr);
                    }
                }
            }
            questionArray.put(multiArray);
            ret = questionArray.toString();
        }
        return ret;
    }

    /**
     * Result 42 from the publish screen (request 6) closes this screen too and passes result 24 to
     * whoever started it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 6:
                if (42 == resultCode) {
                    setResult(24);
                    finish();
                }
                break;
        }
        // Other request codes and results fall through to the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends either a new name or a new question JSON for lessonId; the response goes on the main
     * thread to ModifyResultSubscriber.
     */
    private void saveLesson(ModifyLessonInput msg) {
        showLoadingDialog(R.string.loading);
        ApiClient.getService().modifyLesson(msg.toMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ModifyResultSubscriber(this));
    }

    /**
     * 工作-新的意图
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent, so the "content" flag below is read
        // from it and not from the launch intent.
        super.onNewIntent(intent);
        setIntent(intent);
        if (getIntent().getBooleanExtra("content", false)) {
            // The list is rebuilt from the local preview questions, so deleted rows (removed from
            // the database by the adapter) do not come back.
            List<QuestionDetailInfo> previewQuestions = TeacherDatabase.getInstance().getPreviewQuestions();
            List<OneYjLessonsDetailInfo.QuestionList> tempList = new ArrayList<OneYjLessonsDetailInfo.QuestionList>();
            for (QuestionDetailInfo info : previewQuestions) {
                // Choice questions go first, in database order; only entries with taskTypeLesson 1
                // are taken.
                if (1 == info.taskTypeLesson && "choice".equals(info.type)) {
                    OneYjLessonsDetailInfo.QuestionList list = new OneYjLessonsDetailInfo.QuestionList();
                    // A question already in the list keeps its requireprocess, matched by id, type
                    // and taskTypeLesson, so rebuilding does not reset the teacher's process
                    // choices.
                    for (OneYjLessonsDetailInfo.QuestionList qObject : questionList) {
                        if (info.id == qObject.id && info.type.equals(qObject.type) && info.taskTypeLesson == qObject.taskTypeLesson) {
                            list.requireprocess = qObject.requireprocess;
                            break;
                        }
                    }
                    list.content = info.content;
                    list.answer = info.answer;
                    list.level = info.level;
                    list.id = info.id;
                    list.type = info.type;
                    list.taskTypeLesson = info.taskTypeLesson;
                    list.listenurl = info.listenurl;
                    tempList.add(list);
                    // If any carried-over question prints its requireprocess as "[]", not all
                    // questions need a process, so the global checkbox is cleared.
                    if (uploadAnswerCheck.isChecked() && (list.requireprocess + "").equals("[]")) {
                        uploadAnswerCheck.setChecked(false);
                    }
                }
            }
            List<QestionType.Item> questionType = AppConfig.getLoginResponse().question_type.data;

            // Other types follow, grouped in question_type order, the same order buildQuestionJson
            // writes them in.
            for (QestionType.Item item : questionType) {
                if (!item.name.equals(getString(R.string.choice_question))) {
                    for (QuestionDetailInfo info : previewQuestions) {
                        if (1 == info.taskTypeLesson && info.type.equals(item.id + "")) {
                            OneYjLessonsDetailInfo.QuestionList list = new OneYjLessonsDetailInfo.QuestionList();
                            for (OneYjLessonsDetailInfo.QuestionList qObject : questionList) {
                                if (info.id == qObject.id && info.type.equals(qObject.type) && info.taskTypeLesson == qObject.taskTypeLesson) {
                                    list.requireprocess = qObject.requireprocess;
                                    break;
                                }
                            }
                            list.content = info.content;
                            list.answer = info.answer;
                            list.level = info.level;
                            list.id = info.id;
                            list.type = info.type;
                            list.taskTypeLesson = info.taskTypeLesson;
                            list.listenurl = info.listenurl;
                            tempList.add(list);
                            if (uploadAnswerCheck.isChecked() && (list.requireprocess + "").equals("[]")) {
                                uploadAnswerCheck.setChecked(false);
                            }
                        }
                    }
                }
            }
            // tempList is a separate list, so clearing the shared list inside updateQuestions does
            // not empty the source.
            questionAdapter.updateQuestions(tempList);
            Toast.makeText(getApplicationContext(), R.string.increase_question_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so one of its two buttons must be
     * chosen; the confirm listener gets the caller's action code.
     */
    void showConfirmDialog(String msg, final int action) {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(msg);
        builder.setNegativeButton(R.string.cancel, new YjLessonDismissDialogClickListener(this));
        builder.setPositiveButton(R.string.confirm, new ExitDialogClickListener(this, action));
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Binds the shared question list to rows and owns the edit operations on it: move up or down
     * within one type, delete, and setting requireprocess per question or for all.
     */
    class LessonQuestionAdapter extends BaseAdapter {
        final TeacherOneYjLessonsDetailActivity activity = TeacherOneYjLessonsDetailActivity.this;

        Context context;
        private List<OneYjLessonsDetailInfo.QuestionList> questions;

        public LessonQuestionAdapter(Context context, List<OneYjLessonsDetailInfo.QuestionList> objects) {
            this.context = context;
            this.questions = objects;
        }

        /**
         * A null argument is ignored and leaves the current questions in place.
         */
        public void updateQuestions(List<OneYjLessonsDetailInfo.QuestionList> objects) {
            if (null != objects) {
                questions.clear();
                questions.addAll(objects);
                notifyDataSetChanged();
            }
        }

        /**
         * Choice questions get "[0]" or "[]". Other types parse their answer JSON and get either
         * every sub-question index, or only those whose qtype is 3. For three answers with qtypes
         * 1, 3, 2: on gives "[0,1,2]", off gives "[1]".
         */
        public void setAllRequireProcess(boolean isProcess) {
            for (OneYjLessonsDetailInfo.QuestionList value : questions) {
                if ("choice".equals(value.type)) {
                    value.requireprocess = isProcess ? "[0]" : "[]";
                    continue;
                }
                List<QuestionAnswer> answerList = new Gson().fromJson(value.answer, new QuestionAnswerListTypeToken(this).getType());
                if (answerList == null) {
                    answerList = new ArrayList<QuestionAnswer>();
                }
                StringBuilder requireProcess = new StringBuilder("[");
                StringBuilder verifyProcess = new StringBuilder("[");
                for (int i = 0; i < answerList.size(); i++) {
                    requireProcess.append(i).append(",");
                    if (3 == answerList.get(i).qtype) {
                        verifyProcess.append(i).append(",");
                    }
                }
                // Drops the trailing comma; index is -1 when nothing was appended, and the "[" at
                // 0 is never removed, so an empty answer list gives "[]".
                int index = requireProcess.lastIndexOf(",");
                if (index > 0) {
                    requireProcess.deleteCharAt(index);
                }
                requireProcess.append("]");
                index = verifyProcess.lastIndexOf(",");
                if (index > 0) {
                    verifyProcess.deleteCharAt(index);
                }
                verifyProcess.append("]");
                value.requireprocess = isProcess ? requireProcess.toString() : verifyProcess.toString();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return questions == null ? 0 : questions.size();
        }

        @Override
        public Object getItem(int position) {
            // An index outside the list, such as -1, gets a new empty QuestionList instead of an
            // exception.
            return (null != questions && position >= 0 && position < questions.size()) ? questions.get(position) : new OneYjLessonsDetailInfo.QuestionList();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are inflated once per recycled row and found again through the ViewHolder
            // stored as the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_yjlesson_detail_listview, null);
                viewHolder = new ViewHolder();
                viewHolder.numberTv = (TextView) convertView.findViewById(R.id.yjlesson_question_number_tv);
                viewHolder.questionTypeTv = (TextView) convertView.findViewById(R.id.yjlesson_question_type_tv);
                viewHolder.levelTv = (TextView) convertView.findViewById(R.id.yjlesson_question_level_tv);
                viewHolder.contentTv = (TextView) convertView.findViewById(R.id.yjlesson_question_content_tv);
                viewHolder.subQuestionGrid = (InnerGridView) convertView.findViewById(R.id.sub_question_processor);
                viewHolder.downTv = (TextView) convertView.findViewById(R.id.yjlesson_down);
                viewHolder.upTv = (TextView) convertView.findViewById(R.id.yjlesson_up);
                viewHolder.deleteImg = (ImageView) convertView.findViewById(R.id.yj_lesson_question_delete_img);
                viewHolder.upDownView = convertView.findViewById(R.id.view_up_and_down);
                viewHolder.selectCheck = (CheckBox) convertView.findViewById(R.id.checkbox_select_one_question);
                viewHolder.subQuestionArea = convertView.findViewById(R.id.sub_question_processor_area);
                viewHolder.listenArea = convertView.findViewById(R.id.ll_listen);
                viewHolder.videoArea = convertView.findViewById(R.id.rl_video);
                // The delete-video and time views of the shared row layout are hidden once at
                // inflation, as this list never uses them.
                convertView.findViewById(R.id.iv_delete_video).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_time).setVisibility(View.GONE);
                viewHolder.voiceAnimImage = (ImageView) convertView.findViewById(R.id.voice_ani);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            OneYjLessonsDetailInfo.QuestionList bean = questions.get(position);
            if (bean != null) {
                if (isEditingQuestions) {
                    viewHolder.upDownView.setVisibility(View.VISIBLE);
                    viewHolder.deleteImg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.upDownView.setVisibility(View.GONE);
                    viewHolder.deleteImg.setVisibility(View.GONE);
                }
                // Row numbers start at 1.
                viewHolder.numberTv.setText(String.valueOf(position + 1));
                String[] levels = getResources().getStringArray(R.array.question_level);
                int level = bean.level;
                // level 1 maps to the first entry of question_level; 0, negative, or a value past
                // the array's end shows the unknown-level text.
                if (level > 0 && level - 1 < levels.length) {
                    viewHolder.levelTv.setText(getString(R.string.teacher_question_level, levels[level - 1]));
                } else {
                    viewHolder.levelTv.setText(R.string.teacher_unknow_level);
                }
                // Only an empty string is normalised to "[]"; a null requireprocess prints as
                // "null" and is left as is.
                if (TextUtils.isEmpty(bean.requireprocess + "")) {
                    bean.requireprocess = "[]";
                }
                if (TextUtils.isEmpty(bean.listenurl)) {
                    viewHolder.listenArea.setVisibility(View.GONE);
                } else {
                    viewHolder.listenArea.setVisibility(View.VISIBLE);
                    // The listen area width is the screen width divided by 1.6, so a 1080-wide
                    // screen gives 675.
                    viewHolder.videoArea.setOnClickListener(new ListenAudioClickListener(this, bean, viewHolder));
                    ViewGroup.LayoutParams params = viewHolder.videoArea.getLayoutParams();
                    params.width = (int) (AppConfig.screenWidth / 1.6);
                    viewHolder.videoArea.setLayoutParams(params);
                }
                // Strips brackets and splits on commas: "[0,2]" gives "0" and "2", "[]" gives one
                // empty string, so processStr[0] always exists.
                String[] processStr = ((bean.requireprocess + "").replace("[", "").replace("]", "").split(","));
                StringBuilder content = new StringBuilder(bean.content);
                if (!"choice".equals(bean.type)) {
                    List<QestionType.Item> questionType = AppConfig.getLoginResponse().question_type.data;
                    for (int j = 0; j < questionType.size(); j++) {
                        // The label comes from the question_type item whose id, as a string,
                        // equals the question type; with no match the row keeps its previous
                        // label.
                        if (bean.type.equals(questionType.get(j).id + "")) {
                            viewHolder.questionTypeTv.setText(questionType.get(j).name + " |");
                            break;
                        }
                    }
                    List<QuestionAnswer> result = new ArrayList<QuestionAnswer>();
                    int size = 0;
                    // With an empty answer, result stays an empty list and size stays 0.
                    if (!TextUtils.isEmpty(bean.answer) && (result = new Gson().fromJson(bean.answer, new SubQuestionAnswerListTypeToken(this).getType())) != null) {
                        size = result.size();
                    }
                    // More than one sub-answer shows a grid of selectable sub-questions instead of
                    // the single checkbox.
                    if (size > 1) {
                        viewHolder.subQuestionArea.setVisibility(View.VISIBLE);
                        viewHolder.selectCheck.setVisibility(View.GONE);
                        final SubQuestionAdapter adapter = new SubQuestionAdapter(processStr, result);
                        viewHolder.subQuestionGrid.setAdapter(adapter);
                        viewHolder.subQuestionGrid.setOnItemClickListener(new YjLessonOptionItemClickListener(this, adapter, bean));
                    } else {
                        // A single sub-answer of qtype 3 always requires a process, so both
                        // controls are hidden and requireprocess is forced to "[0]".
                        if (size == 1 && 3 == result.get(0).qtype) {
                            viewHolder.subQuestionArea.setVisibility(View.GONE);
                            viewHolder.selectCheck.setVisibility(View.GONE);
                            bean.requireprocess = "[0]";
                        } else {
                            viewHolder.selectCheck.setVisibility(View.VISIBLE);
                            viewHolder.subQuestionArea.setVisibility(View.GONE);
                            // The single checkbox is checked only when the first stored index is
                            // "0".
                            viewHolder.selectCheck.setChecked("0".equals(processStr[0]) ? true : false);
                        }
                    }
                } else {
                    // Choice questions always use the single checkbox, checked the same way as a
                    // one-answer question.
                    viewHolder.questionTypeTv.setText(R.string.lesson_choice_question);
                    viewHolder.subQuestionArea.setVisibility(View.GONE);
                    viewHolder.selectCheck.setVisibility(View.VISIBLE);
                    viewHolder.selectCheck.setChecked("0".equals(processStr[0]) ? true : false);
                }
                // For an English subject both process controls are hidden on every row, whatever
                // was set above.
                String subjectName = AppConfig.getLoginResponse().subjectname;
                if (!TextUtils.isEmpty(subjectName) && subjectName.contains(context.getString(R.string.english))) {
                    viewHolder.selectCheck.setVisibility(View.GONE);
                    viewHolder.subQuestionArea.setVisibility(View.GONE);
                }
                // Content and answer are merged by ContentFormatter and then rendered as rich
                // text.
                setRichText(viewHolder.contentTv, ContentFormatter.formatContent(bean.content, bean.answer));
                // Listeners are made anew on each bind so they act on the row's current position.
                viewHolder.deleteImg.setOnClickListener(new QuestionOpClickListener(position));
                viewHolder.selectCheck.setOnClickListener(new QuestionCheckListener(this, bean));
                viewHolder.upTv.setOnClickListener(new QuestionOpClickListener(position));
                viewHolder.downTv.setOnClickListener(new QuestionOpClickListener(position));
            }
            return convertView;
        }

        /**
         * Tracks the selected sub-question indexes as strings for one question; buildSelectedJson
         * turns them into a requireprocess value.
         */
        class SubQuestionAdapter extends BaseAdapter {
            private List<String> selectedItems;
            private List<QuestionAnswer> answers;

            /**
             * Starts from the stored indexes, skipping empty pieces such as the one produced by
             * "[]", then adds every qtype 3 index, which is always selected.
             */
            public SubQuestionAdapter(String[] answers, List<QuestionAnswer> orignAanswers) {
                selectedItems = new ArrayList<String>();
                this.answers = orignAanswers;
                for (int i = 0; i < answers.length; i++) {
                    if (!TextUtils.isEmpty(answers[i])) {
                        selectedItems.add(answers[i]);
                    }
                }
                for (int i = 0; i < orignAanswers.size(); i++) {
                    if (orignAanswers.get(i).qtype == 3) {
                        selectedItems.add(i + "");
                    }
                }
                Collections.sort(selectedItems, new ClassifyKeyComparator(this, LessonQuestionAdapter.this));
            }

            /**
             * Tapping a selected index removes it unless its answer has qtype 3; an unselected
             * index is added and the list sorted. With "0" and "2" selected and answer 2 of qtype
             * 1, tapping 2 leaves only "0".
             */
            public void toggleSelection(int position) {
                boolean isExist = false;
                for (int i = 0; i < selectedItems.size(); i++) {
                    if ((position + "").equals(selectedItems.get(i))) {
                        isExist = true;
                        if (answers.get(position).qtype != 3) {
                            selectedItems.remove(i);
                        }
                        break;
                    }
                }
                if (!isExist) {
                    selectedItems.add(position + "");
                    Collections.sort(selectedItems, new ViewHolderKeyComparator(this));
                }
                notifyDataSetChanged();
            }

            /**
             * Joins the selection into a bracketed list: "0" and "2" give "[0,2]", and no
             * selection gives "[]".
             */
            public String buildSelectedJson() {
                StringBuilder ret = new StringBuilder("[");
                for (int i = 0; i < selectedItems.size(); i++) {
                    ret.append(selectedItems.get(i) + "").append(",");
                }
                int index = ret.lastIndexOf(",");
                if (index > 0) {
                    ret.deleteCharAt(index);
                }
                ret.append("]");
                return ret.toString();
            }

            @Override
            public int getCount() {
                // One cell per sub-answer, whether selected or not.
                return answers.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = null;
                boolean isSelected = false;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_view, null);
                    tv = (TextView) convertView.findViewById(R.id.text_content);
                    convertView.setTag(tv);
                } else {
                    tv = (TextView) convertView.getTag();
                }
                // A cell counts as selected when its position string is in selectedItems.
                for (String item : selectedItems) {
                    if ((position + "").equals(item)) {
                        isSelected = true;
                        break;
                    }
                }
                // Labels read as the sub_question text followed by a 1-based number.
                tv.setText(getString(R.string.sub_question) + (position + 1));
                // Selected cells get white text on the checked border; the rest use the unchecked
                // colour and border.
                tv.setTextColor(getResources().getColor(isSelected ? R.color.white : R.color.teacher_get_more_money));
                tv.setBackgroundDrawable(getResources().getDrawable(isSelected ? R.drawable.boder_select_subprocess_checked : R.drawable.boder_select_subprocess_unchecked));
                return convertView;
            }
        }

        /**
         * Handles up, down and delete for the row position captured at bind time.
         */
        private class QuestionOpClickListener implements View.OnClickListener {

            private int position;

            public QuestionOpClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                OneYjLessonsDetailInfo.QuestionList bean = questions.get(position);

                switch (v.getId()) {
                    case R.id.yjlesson_up:
                        // Swaps only with a neighbour of the same type, keeping each type
                        // contiguous like the groups buildQuestionJson writes; the first row, or a
                        // neighbour of another type, gets a toast.
                        if (position >= 1) {
                            OneYjLessonsDetailInfo.QuestionList preBean = questions.get(position - 1);
                            if (bean.type.equals(preBean.type)) {
                                questions.set(position - 1, bean);
                                questions.set(position, preBean);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.separate_question_type, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.already_the_first_one, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.yjlesson_down:
                        // The last row cannot move down; otherwise the same same-type rule as
                        // moving up applies.
                        if (position == (questions.size() - 1)) {
                            Toast.makeText(getApplicationContext(), R.string.already_the_last_one, Toast.LENGTH_SHORT).show();
                        } else {
                            OneYjLessonsDetailInfo.QuestionList nextBean = questions.get(position + 1);
                            if (bean.type.equals(nextBean.type)) {
                                questions.set(position + 1, bean);
                                questions.set(position, nextBean);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.separate_question_type, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case R.id.yj_lesson_question_delete_img:
                        // The matching preview entry, with taskTypeLesson 1, is removed from the
                        // local database as well, so a rebuild in onNewIntent does not restore the
                        // question.
                        QuestionDetailInfo info = new QuestionDetailInfo();
                        info.type = questions.get(position).type;
                        info.id = questions.get(position).id;
                        info.taskTypeLesson = 1;
                        TeacherDatabase.getInstance().deletePreviewQuestion(info);
                        questions.remove(position);
                        notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

        /**
         * Holds the row's views so a recycled row is rebound without repeated findViewById calls.
         */
        class ViewHolder {
            public TextView questionTypeTv;
            public TextView levelTv;
            public TextView contentTv;
            public InnerGridView subQuestionGrid;
            public ImageView deleteImg;
            public TextView downTv;
            public TextView upTv;
            public TextView numberTv;
            public View upDownView;
            public CheckBox selectCheck;
            public View subQuestionArea;
            public View listenArea;
            public View videoArea;
            public ImageView voiceAnimImage;
        }
    }
}
