/*
 * Shows one knowledge point: its title, an explanation text, a video area and a grid of further
 * videos. initData reads the point's id and name from the launching Intent. initStatusBar then
 * looks up the views, wires the video player and starts the lesson request; its subscriber is
 * handed this activity and can reach the package-visible fields and the show methods. The playback
 * position is kept in seekPosition across pause/resume and saved instance state. fullscreen, set
 * by onScaleChange, decides whether Back leaves fullscreen or closes the screen.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import edu.evbetra.library.adapter.VideoListAdapter;
import edu.evbetra.library.model.VideoInfo;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.activity.TeacherTitleActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.WeakLessonInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 知识点
 */
public class ClassDetailStudyKnowActivity extends TeacherTitleActivity implements UniversalVideoView.VideoViewCallback {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_detail_study_know;
    }


    /**
     * Sets the title text from weakName, so initData must already have filled it; otherwise the
     * title is set to null. The back arrow gets StudyKnowBackListener.
     */
    protected void initTitle() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new StudyKnowBackListener(this));
        TextView titleText = (TextView) findViewById(R.id.teacher_title_content);
        titleText.setText(this.weakName);
    }

    @Override
    protected void initData() {
        // The lists start empty rather than null. showVideoList checks videoInfos, and shows the
        // grid only when it holds more than one entry.
        this.videoInfos = new ArrayList<>();
        this.titleList = new ArrayList<>();
        this.imageList = new ArrayList<>();
        // The "weakid" extra later becomes the kpid of the lesson request. The "weakname" extra
        // becomes the screen title.
        this.weakId = getIntent().getStringExtra("weakid");
        this.weakName = getIntent().getStringExtra("weakname");
    }

    @Override
    protected void initViews() {
    }

    /**
     * Besides the base status-bar setup, this does all view lookup and player wiring, and then
     * sends the lesson request, so the views exist before any response arrives.
     */
    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        initTitle();

        this.videoListView = (InnerGridView) findViewById(R.id.video_list);
        this.videoViewGroup = (RelativeLayout) findViewById(R.id.video_view_group);
        this.knowNameText = (TextView) findViewById(R.id.tv_main_class_detail_know_name);
        this.resolveContentText = (TextView) findViewById(R.id.resolve_content);
        this.resolveScrollView = (ScrollView) findViewById(R.id.question_resolve_detail);
        this.videoPartView = findViewById(R.id.video_part);
        this.videoView = (UniversalVideoView) findViewById(R.id.video_id);
        this.mediaController = (UniversalMediaController) findViewById(R.id.video_controller);
        this.videoBkgImage = (ImageView) findViewById(R.id.video_bkg);
        this.videoBkgVideoImage = (ImageView) findViewById(R.id.video_bkg_video);
        // The video area's layout height is read once, before any fullscreen switch, so
        // onScaleChange can restore it when leaving fullscreen.
        this.videoPartHeight = this.videoPartView.getLayoutParams().height;

        // The controller, the scale and buffering callbacks (this activity) and a completion
        // listener are attached before any video is started.
        this.videoView.setMediaController(mediaController);
        this.videoView.setVideoViewCallback(this);
        this.videoView.setOnCompletionListener(new StudyKnowCompletionListener(this));

        hideActionBar();
    }

    /**
     * Sends the weak lessons request with kpid set to weakId. It runs on the io scheduler and
     * delivers to the main thread. The Subscription is kept so onDestroy can cancel it.
     */
    private void hideActionBar() {
        WeakLessonInput input = new WeakLessonInput();
        input.kpid = this.weakId;
        this.lessonSubscription = ApiClient.getService().getWeakLessons(input.toMap())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StudyKnowWeakLessonSubscriber(this));
    }

    void showResolve(String resolveContent) {
        // The content passes through FormatUtils.replaceUnderlineBlanks, and the resulting HTML is
        // rendered into the resolve text view by CommonUtils.setFormattedText.
        String html = FormatUtils.replaceUnderlineBlanks(resolveContent, 0);
        CommonUtils.setFormattedText(this.resolveContentText, html);
    }

    private RelativeLayout videoViewGroup;
    TextView knowNameText;
    private InnerGridView videoListView;
    private TextView resolveContentText;
    ScrollView resolveScrollView;
    View videoPartView;
    UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    ImageView videoBkgImage;
    ImageView videoBkgVideoImage;
    /**
     * Playback position taken from the player in onPause, written to and read from the
     * instance-state Bundle, and passed to seekTo in onResume. It stays 0 until a playing video is
     * paused.
     */
    private int seekPosition;
    /**
     * Mirrors the last onScaleChange call; onBackPressed reads it.
     */
    private boolean fullscreen;
    /**
     * Height the video area had at setup, restored when leaving fullscreen.
     */
    private int videoPartHeight;
    List<VideoInfo> videoInfos;
    List<String> titleList;
    List<String> imageList;
    String bkgImageUrl;

    private String weakId;
    private String weakName;
    private Subscription lessonSubscription;

    @Override
    protected void onDestroy() {
        // Cancels the lesson request so that a response arriving after destruction is not
        // delivered to this activity.
        if (lessonSubscription != null) lessonSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the stored position on every resume, including the first, when seekPosition
        // is still 0.
        if (videoView != null) videoView.seekTo(seekPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key here must match the one read in onRestoreInstanceState.
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    /**
     * Fullscreen hides the title bar and stretches the video area both ways. Leaving it restores
     * the height captured in initStatusBar. Width stays MATCH_PARENT in both cases.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.fullscreen = isFullscreen;
        if (isFullscreen) {
            findViewById(R.id.teacher_title_layout).setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = this.videoPartView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            this.videoPartView.setLayoutParams(layoutParams);
        } else {
            findViewById(R.id.teacher_title_layout).setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = this.videoPartView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.videoPartHeight;
            this.videoPartView.setLayoutParams(layoutParams);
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
        // seekPosition is only updated when videoView.isPlaying() is true. Otherwise the earlier value is
        // kept for onResume.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, Back only asks the player to leave fullscreen; the activity closes only
        // on a Back press made outside fullscreen.
        if (fullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The video area is made visible, and the background image given its play listener, only when
     * bkgImageUrl is non-empty. Otherwise both are left as they were.
     */
    final void showVideoPart() {
        if (!TextUtils.isEmpty(this.bkgImageUrl)) {
            this.videoPartView.setVisibility(View.VISIBLE);
            this.videoBkgImage.setOnClickListener(new StudyKnowPlayClickListener(this));
        }
    }

    final void showVideoList() {
        // With one video, for example, the grid group is hidden. With two or more, a
        // VideoListAdapter over videoInfos is set and item clicks go to KnowItemClickListener.
        if (this.videoInfos != null && this.videoInfos.size() > 1) {
            this.videoViewGroup.setVisibility(View.VISIBLE);
            VideoListAdapter videoAdapter = new VideoListAdapter(this.videoInfos);
            this.videoListView.setAdapter(videoAdapter);
            this.videoListView.setOnItemClickListener(new KnowItemClickListener(this));
        } else {
            this.videoViewGroup.setVisibility(View.GONE);
        }
    }
}
