/*
 * Displays one question in preview: its HTML content, difficulty level, formatted answer, an
 * optional text explanation, and optional audio and video explanations. The intent supplies the
 * question id, type and flags. initStatusBar binds the views, then either uses a local database
 * copy that is still fresh or calls loadQuestionDetail. showQuestion fills every section from a
 * QuestionDetailInfo. setupVideo wires the player, and onScaleChange, onBackPressed, onPause,
 * onStart and the instance-state methods work together to keep the fullscreen layout and the
 * playback position consistent. The bottom button reads delete or publish depending on whether the
 * question is already chosen, or is hidden.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.universalvideoview.UniversalVideoView.VideoViewCallback;

import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.library.util.ContentFormatter;
import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.TeacherTitleActivity;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QueryQuestionDetailInput;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherSearchOneQuestionDetailActivity extends TeacherTitleActivity implements VideoViewCallback {

    private long questionId;

    private String title;

    // 是否是已经选过的题目
    boolean isSelected;
    private TextView explanationText;
    private TextView explanationTitle;
    private WebView contentWeb;
    private TextView levelText;
    private WebView answerWeb;
    private TextView deleteText;
    UniversalVideoView videoPlayer;
    private UniversalMediaController mediaController;
    List<QuestionDetailInfo> questions;
    AudioPlayer audioPlayer;
    ImageView voiceAnim;
    /**
     * When true, the delete/publish button stays hidden, including after leaving fullscreen.
     */
    private boolean isHidden;
    private TextView videoExplanationTitle;
    private View videoDividingLine;
    ImageView videoImageBg;
    ImageView videoBkg;
    private View explanationDividingLine;
    private View listenView;
    private View videoContainer;
    private View videoPart;
    private boolean isFullscreen;
    ScrollView rootScroll;
    String questionType;
    private View headerView;
    private View questionWithoutVideo;
    private boolean isTopic;
    /**
     * Height of the video area as laid out, recorded in setupVideo and put back when fullscreen
     * ends.
     */
    private int videoHeight;
    /**
     * Playback position in milliseconds to resume from; set in onPause or restored from saved
     * state, and used once by onStart.
     */
    private int seekPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_search_one_question_detail;
    }

    @Override
    protected void initData() {
        // A missing qid gives 0; showQuestion calls equals on questionType, so the qtype extra has
        // to be present.
        questionId = getIntent().getLongExtra("qid", 0);
        questionType = getIntent().getStringExtra("qtype");
        title = getIntent().getStringExtra("title");
        isSelected = getIntent().getBooleanExtra("selected", false);
        isHidden = getIntent().getBooleanExtra("ishide", false);
        isTopic =  getIntent().getBooleanExtra("is_topic", false);

        questions = new ArrayList<>();
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected void initViews() {
        headerView = findViewById(R.id.question_detail_header_view);
        headerView.findViewById(R.id.teacher_title_back_img).setOnClickListener(
                new SearchDetailCloseClickListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string
                .preview_question_detail);
    }

    /**
     * The view lookups and the first load happen here rather than in initViews; showQuestion
     * relies on the fields assigned in this method.
     */
    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        deleteText = (TextView) findViewById(R.id.delete_question_tv);
        if (isHidden) {
            deleteText.setVisibility(View.GONE);
        } else {
            if (isSelected)
                deleteText.setText(R.string.delete_this_question);
            else
                deleteText.setText(R.string.publish_this_question);
            deleteText.setOnClickListener(new PreviewActionListener(this));
        }
        contentWeb = (WebView) findViewById(R.id.question_content);
        levelText = (TextView) findViewById(R.id.question_level);
        answerWeb = (WebView) findViewById(R.id.question_right_answer);
        explanationText = (TextView) findViewById(R.id.question_explanation);
        explanationTitle = (TextView) findViewById(R.id.text_explanation_title);
        videoExplanationTitle = (TextView) findViewById(R.id.question_video_explanation_title);
        videoDividingLine = findViewById(R.id.video_dividing_line);
        explanationDividingLine = findViewById(R.id.explanation_dividing_line);
        rootScroll = (ScrollView) findViewById(R.id.root_scrollview);
        questionWithoutVideo = findViewById(R.id.question_without_video);
        listenView = findViewById(R.id.ll_listen);
        videoContainer = findViewById(R.id.rl_video);
        findViewById(R.id.iv_delete_video).setVisibility(View.GONE);
        findViewById(R.id.tv_time).setVisibility(View.GONE);
        voiceAnim = (ImageView)findViewById(R.id.voice_ani);
        QueryQuestionDetailInput input = new QueryQuestionDetailInput();
        input.qid = questionId;
        input.qtype = questionType;
        input.is_topic = isTopic;
        // An id of 0 is treated as no cached question; otherwise the row is reused only while it
        // is younger than the age limit, and anything older is fetched from the network.
        QuestionDetailInfo detailInfo = TeacherDatabase.getInstance().getQuestion(questionId, questionType);
        // a cached question is used for up to 12 hours
        if (0L != detailInfo.id && System.currentTimeMillis() - detailInfo.updatetime < 43200000L) {
                questions.add(detailInfo);
                showQuestion(detailInfo);
        } else {
            loadQuestionDetail(input);
        }

    }
    private void loadQuestionDetail(QueryQuestionDetailInput input) {
        // Shows a loading dialog first; bindUntilEvent ends the subscription when the activity is
        // destroyed, so CachedQuestionDetailSubscriber gets nothing after that.
        showLoadingDialog(R.string.loading);
        ApiClient.getService().getQuestionDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new CachedQuestionDetailSubscriber(this));
    }
    void showQuestion(QuestionDetailInfo detailInfo) {
        // The audio row appears only when there is a listen URL; its tappable area is then
        // narrowed to the screen width divided by 1.6, so 1080 px gives 675 px.
        if (TextUtils.isEmpty(detailInfo.listenurl)) {
            listenView.setVisibility(View.GONE);
        } else {
            listenView.setVisibility(View.VISIBLE);
            videoContainer.setOnClickListener(new SearchQuestionListenAudioClickListener(this,detailInfo));
            ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
            params.width = (int) (AppConfig.screenWidth / 1.6);
            videoContainer.setLayoutParams(params);
        }
        // formatContent receives the answer as well as the content, and underscored blanks are
        // replaced before the HTML is loaded.
        String content = ContentFormatter.formatContent(detailInfo.content, detailInfo.answer);
        CommonUtils.loadHtml(contentWeb, FormatUtils.replaceUnderlineBlanks(content, 0));
        String[] levels = getResources().getStringArray(R.array.question_level);
        // level is 1-based: level 2 shows levels[1], while 0, negatives or values past the array
        // length fall back to the unknown-level text.
        if (detailInfo.level > 0 && detailInfo.level - 1 < levels.length)
            levelText.setText(getString(R.string.teacher_question_level, levels[detailInfo.level - 1]));
        else
            levelText.setText(R.string.teacher_unknow_level);

        // The answer template is found by matching qtype against each login question type id as a
        // string; with no match it stays 0 and formatAnswer gets template 0.
        List<QestionType.Item> types = AppConfig.getLoginResponse().question_type.data;
        int template= 0;
        for (QestionType.Item item : types) {
            if (questionType.equals(""+item.id)) {
                template = item.template;
                break;
            }
        }
        String ans = ContentFormatter.formatAnswer(getApplicationContext(), detailInfo.answer, questionType,template);
        // The answer view loads through the MathJax variant, unlike the content view.
        CommonUtils.loadHtmlWithMathJax(answerWeb, ans);
        if (TextUtils.isEmpty(detailInfo.explanation)) {
            explanationTitle.setVisibility(View.GONE);
            explanationText.setVisibility(View.GONE);
            explanationDividingLine.setVisibility(View.GONE);
        } else {
            explanationTitle.setVisibility(View.VISIBLE);
            explanationText.setVisibility(View.VISIBLE);
            explanationDividingLine.setVisibility(View.VISIBLE);
            setHtmlText(explanationText, detailInfo.explanation);
        }

        // The video heading and divider show only when a video URL exists, and setupVideo then
        // reveals the player area.
        if(TextUtils.isEmpty(detailInfo.videourl)){
            videoExplanationTitle.setVisibility(View.GONE);
            videoDividingLine.setVisibility(View.GONE);
        }else{

            videoExplanationTitle.setVisibility(View.VISIBLE);
            videoDividingLine.setVisibility(View.VISIBLE);
            setupVideo(detailInfo.videourl);
        }
    }
    /**
     * Empty text leaves the view untouched; otherwise blanks are replaced and the HTML is rendered
     * with an image getter that receives the view and the raw text.
     */
    void setHtmlText(TextView textView, String text) {
        if(!TextUtils.isEmpty(text)) {
            textView.setText(HtmlUtils.fromHtml(FormatUtils.replaceUnderlineBlanks(text, 0), new SearchedQuestionImageGetter(this, textView,text), null));
        }
    }
    /**
     * Looks up the player views only when a URL is given, so videoPart, videoPlayer and
     * videoHeight stay unset for questions without video; playback is started from the click
     * listener on the video background, not here.
     */
    private void setupVideo(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            videoPart = findViewById(R.id.video_part);
            videoPart.setVisibility(View.VISIBLE);
            videoPlayer = (UniversalVideoView) findViewById(R.id.video_id);
            mediaController = (UniversalMediaController) findViewById(R.id.video_controller);
            videoBkg = (ImageView) findViewById(R.id.video_bkg);
            videoImageBg = (ImageView) findViewById(R.id.video_image_bg);
            ViewGroup.LayoutParams layoutParams = videoPart.getLayoutParams();
            videoHeight = layoutParams.height;
            findViewById(R.id.homework_detail_float_back).setVisibility(View.GONE);
            videoPlayer.setMediaController(mediaController);

            videoPlayer.setVideoViewCallback(this);
            videoPlayer.setOnCompletionListener(new SearchQuestionVideoCompletionListener(this));
            videoBkg.setOnClickListener(new SearchQuestionVideoPlayClickListener(this, videoUrl));
        }
    }

    /**
     * Called by the player when it enters or leaves fullscreen. Entering sets the video area to
     * match parent with height AppConfig.screenWidth and hides the rest of the page. Leaving
     * restores the recorded videoHeight, shows the question and header again, reapplies the
     * isHidden rule to the button, and posts ScrollToBottomRunnable after 200 ms.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = videoPart.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = AppConfig.screenWidth;
            videoPart.setLayoutParams(layoutParams);
            questionWithoutVideo.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = videoPart.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = videoHeight;
            videoPart.setLayoutParams(layoutParams);
            questionWithoutVideo.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.VISIBLE);
            if (isHidden) {
                deleteText.setVisibility(View.GONE);
            }
            new Handler().postDelayed(new ScrollToBottomRunnable(this), 200);
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    /**
     * Seeks to the saved position on the first start after a pause or restore, then clears it so
     * later starts play from wherever the player is.
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        if (seekPosition > 0 && videoPlayer != null) {
            videoPlayer.seekTo(seekPosition);
            seekPosition = 0;
        }
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    /**
     * Records the position only while playing, so a video that is already paused keeps the earlier
     * value; audio is stopped only when the player reports it is ready.
     */
    @Override
    protected void onPause() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            seekPosition = videoPlayer.getCurrentPosition();
            videoPlayer.pause();
        }
        if (audioPlayer.isReady())
            audioPlayer.stop();
        super.onPause();
    }

    /**
     * Audio teardown runs stop, reset and release in that order, and only when the player is
     * ready.
     */
    @Override
    protected void onDestroy() {
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Back first leaves fullscreen, which comes back through onScaleChange, and closes the
     * activity only when not fullscreen.
     */
    @Override
    public void onBackPressed() {
        if (isFullscreen) {
            videoPlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stores the pending seek position so a recreated activity resumes the video; getInt gives 0
     * when the key is absent, which onStart ignores.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }
}
