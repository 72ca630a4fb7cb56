/*
 * Shows one question's detail and a button to select or deselect it, with an optional explanation
 * video. initData reads qid, qtype, title and the selected flag from the intent. initViews labels
 * the button from that flag and requests the question detail, whose result reaches
 * QuestionDetailDisplaySubscriber on the main thread. showRightAnswer, showHtmlText and initVideo
 * are package-level helpers that render the answer, HTML text and video. The video's scale
 * callback switches between a fullscreen player and the normal layout. Back press leaves
 * fullscreen before closing, and onPause stores the playback position, which is kept across
 * instance state.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.QueryQuestionDetailInput;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.FormatUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherQuestionDetailActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback {
    private View headerView;
    private long qid;
    private String qtype;
    private String title;
    /**
     * Whether the question was already selected when the screen opened; here only the button label
     * depends on it.
     */
    boolean selected;
    TextView questionContent;
    QuestionDetailInfo questionDetail;
    private View videoPart;
    private UniversalMediaController mediaController;
    UniversalVideoView videoView;
    ImageView videoBackground;
    TextView questionExplanation;
    TextView questionLevel;
    private TextView rightAnswerView;
    private Button confirmButton;
    /**
     * Playback position taken in onPause and carried through the saved-instance bundle.
     */
    private int seekPosition;
    /**
     * Height of the video part before any fullscreen switch, used to restore the normal size.
     */
    private int videoHeight;
    /**
     * True while the player is fullscreen; it is set only in onScaleChange.
     */
    private boolean fullscreen;
    private View questionWithoutVideo;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_question_detail;
    }

    @Override
    protected void initData() {
        qtype = getIntent().getStringExtra("qtype");
        qid = getIntent().getLongExtra("qid", 0);
        title = getIntent().getStringExtra("title");
        selected = getIntent().getBooleanExtra("selected", false);
    }

    @Override
    protected void initListeners() {
        // set header
        headerView = findViewById(R.id.question_detail_header_view);
        headerView.findViewById(R.id.teacher_title_back_img)
                .setOnClickListener(new QuestionDetailCloseListener(TeacherQuestionDetailActivity.this));
        final TextView titleContent = (TextView) headerView.findViewById(R.id.teacher_title_content);
        titleContent.setText(title);
    }

    @Override
    protected void initViews() {
        questionWithoutVideo = findViewById(R.id.question_without_video);
        questionContent = (TextView) findViewById(R.id.question_content);
        questionLevel = (TextView) findViewById(R.id.question_level);
        questionExplanation = (TextView) findViewById(R.id.question_explanation);
        rightAnswerView = (TextView) findViewById(R.id.question_right_answer);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new QuestionDetailActionListener(this));
        if (selected) {
            confirmButton.setText(R.string.cancel_question);
        } else {
            confirmButton.setText(R.string.confirm_question);
        }
        QueryQuestionDetailInput input = new QueryQuestionDetailInput();
        input.qid = qid;
        input.qtype = qtype;
        queryQuestionDetail(input);
    }

    /**
     * 根据题型显示答案
     */
    void showRightAnswer(String result) {
        if (!TextUtils.isEmpty(result)) {
            StringBuilder sb = new StringBuilder("");
            // Choice answers are indexes into UiConstants.LETTERS, separated by "|" or ",". For
            // example, "0|2" becomes "0,2" and prints the letters at indexes 0 and 2, each
            // followed by a space. Each non-empty piece must be a decimal index within LETTERS.
            if ("choice".equals(qtype)) {
                String[] scr = result.replace("|", ",").split(",");
                if (scr == null) {
                    return;
                }
                for (String s : scr) {
                    if (!TextUtils.isEmpty(s)) {
                        sb.append(UiConstants.LETTERS[Integer.valueOf(s)]).append(" ");
                    }
                }
            } else if ("blankfill".equals(qtype)) {
                // Brackets are stripped and the rest is split on commas. Empty pieces are skipped
                // but still use up a number, so "[a,,c]" prints "1. a" and "3. c" on separate
                // lines.
                String[] scr = result.replace("[", "").replace("]", "").split(",");
                if (scr == null) {
                    return;
                }
                int len = scr.length;
                for (int i = 0; i < len; i++) {
                    if (!TextUtils.isEmpty(scr[i])) {
                        sb.append(i + 1).append(". ").append(scr[i]).append("\n");
                    }
                }
            }
            // For any other qtype the builder stays empty and the view is cleared; an empty result
            // leaves the view untouched.
            rightAnswerView.setText(sb.toString());
        }
    }

    void showHtmlText(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            // The text first goes through FormatUtils.replaceUnderlineBlanks and is then parsed as
            // HTML. The image getter receives the target view and the unconverted text. Empty text
            // leaves the view as it was.
            String html = FormatUtils.replaceUnderlineBlanks(text, 0);
            Spanned span = HtmlUtils.fromHtml(html,
                    new QuestionImageGetter(TeacherQuestionDetailActivity.this, view, text), null);
            view.setText(span);
        }
    }

    void initVideo(String videoUrl) {
        // With no URL none of the video views are looked up, so videoView stays null; onPause
        // checks for that.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoPart = findViewById(R.id.video_part);
            videoPart.setVisibility(View.VISIBLE);
            videoView = (UniversalVideoView) findViewById(R.id.video_id);
            mediaController = (UniversalMediaController) findViewById(R.id.video_controller);
            videoBackground = (ImageView) findViewById(R.id.video_bkg);
            // Recorded here so onScaleChange can return to this height after fullscreen.
            videoHeight = videoPart.getLayoutParams().height;
            findViewById(R.id.homework_detail_float_back).setVisibility(View.GONE);

            videoView.setMediaController(mediaController);
            videoView.setVideoViewCallback(this);
            videoView.setOnCompletionListener(new QuestionVideoCompletionListener(this));
            videoBackground.setOnClickListener(new QuestionVideoPlayClickListener(this, videoUrl));
        }
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.fullscreen = isFullscreen;
        // Fullscreen stretches the video part to fill its parent and hides the question, header
        // and confirm button. Leaving fullscreen restores videoHeight and shows them again.
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = videoPart.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPart.setLayoutParams(layoutParams);
            questionWithoutVideo.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = videoPart.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = videoHeight;
            videoPart.setLayoutParams(layoutParams);
            questionWithoutVideo.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only when the video is actually playing.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // fullscreen can only be true after onScaleChange, which needs the video view from
        // initVideo, so videoView is set here.
        if (fullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Read back into seekPosition; a missing key gives 0.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    private void queryQuestionDetail(QueryQuestionDetailInput input) {
        showLoadingDialog(R.string.loading);
        ApiClient.getService().getQuestionDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QuestionDetailDisplaySubscriber(this));
    }
}
