/*
 * Plays one video, passed as a serialized VideoInfo extra, in a UniversalVideoView with its media
 * controller, and keeps the playback position across pauses and recreation. Setup happens in
 * initStatusBar: the views are bound, the portrait height of the video area is saved, and this
 * activity becomes the view's callback so onScaleChange can resize the area for fullscreen and
 * back. Playback completion and cover taps are handled by TopicVideoCompletionListener and
 * TopicVideoPlayClickListener.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import edu.evbetra.library.model.VideoInfo;
import edu.evbetra.main.activity.TeacherTitleActivity;
import edu.evbetra.teacher.R;

/**
 * Topic video plays
 */
public class TopicVideoActivity extends TeacherTitleActivity implements UniversalVideoView.VideoViewCallback {

    /**
     * Playback position in milliseconds. It is saved in onPause and in the instance state, and
     * applied in onResume; it is 0 on first start.
     */
    private int seekPosition;

    /**
     * Height of the video area before any fullscreen change, used to restore it when leaving
     * fullscreen.
     */
    private int portraitHeight;

    private View videoPart;

    private boolean isFullscreen;
    UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    ImageView coverImage;
    ImageView playImage;

    String videoUrl;

    private VideoInfo videoInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_video;
    }

    @Override
    protected void initData() {
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("video");
        videoUrl = videoInfo.url;
        // Marks the received copy of the video as selected.
        videoInfo.selected = true;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();

        videoPart = findViewById(R.id.video_part);
        videoView = (UniversalVideoView) findViewById(R.id.video_id);
        mediaController = (UniversalMediaController) findViewById(R.id.video_controller);
        coverImage = (ImageView) findViewById(R.id.video_bkg);
        playImage = (ImageView) findViewById(R.id.video_bkg_video);

        // Read before any scale change, so it holds the layout's portrait height.
        portraitHeight = videoPart.getLayoutParams().height;

        videoView.setMediaController(mediaController);
        videoView.setVideoViewCallback(this);

        videoView.setOnCompletionListener(new TopicVideoCompletionListener(this));
        hideActionBar();
    }

    private void hideActionBar() {
        // The cover gets a tap listener only when there is a URL to play.
        if (!TextUtils.isEmpty(videoUrl)) {
            // set cover display
            coverImage.setOnClickListener(new TopicVideoPlayClickListener(this));

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Seeks to the saved position and starts playing, which on first start begins at 0.
        if (videoView != null) {
            videoView.seekTo(seekPosition);
            videoView.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves fullscreen first, and only a second back closes the screen.
        if (isFullscreen) {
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
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only while playing; a video that was already paused keeps the last
        // saved position.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }


    @Override
    public void onScaleChange(boolean isFullscreen) {
        // Fullscreen fills the parent; leaving fullscreen restores the saved portrait height at
        // full width.
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = videoPart.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPart.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = videoPart.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = portraitHeight;
            videoPart.setLayoutParams(layoutParams);
        }
    }

    /**
     * Player state callbacks required by VideoViewCallback; this screen takes no action on them.
     */
    @Override
    public void onPause(MediaPlayer mp) {
    }

    @Override
    public void onStart(MediaPlayer mp) {
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
    }

}
