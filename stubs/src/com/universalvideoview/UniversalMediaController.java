// Stand-in for the UniversalVideoView library, which no registry serves: only the members the
// app calls, written from its callers.
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The controls of a UniversalVideoView: play and pause, a seek bar with the times, a full screen
 * switch and a loading sign. A tap shows or hides the bar; while playing it hides after 3 s.
 */
public class UniversalMediaController extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, Runnable {
    private static final int HIDE_DELAY_MILLIS = 3000;
    private static final int TICK_MILLIS = 1000;

    private final ProgressBar loading;
    private final LinearLayout bar;
    private final ImageButton playButton;
    private final SeekBar seekBar;
    private final TextView timeText;
    private final TextView scaleButton;
    private final Runnable hideBar;
    private UniversalVideoView videoView;
    private boolean fullscreen;

    /**
     * This stub builds a single bar in code from the platform's media icons, while the library
     * inflates its own controller layout, which also has a title and a back button.
     */
    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        hideBar = () -> bar.setVisibility(GONE);
        playButton = new ImageButton(context);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(this);
        bar.addView(playButton);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        bar.addView(timeText);
        scaleButton = new TextView(context);
        scaleButton.setTextColor(Color.WHITE);
        scaleButton.setPadding(24, 0, 24, 0);
        scaleButton.setText("全屏");
        scaleButton.setOnClickListener(this);
        bar.addView(scaleButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(this);
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
        show();
    }

    void showLoading(boolean show) {
        loading.setVisibility(show ? VISIBLE : GONE);
    }

    void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        scaleButton.setText(fullscreen ? "退出全屏" : "全屏");
    }

    /** Shows the bar with the current state and, while playing, hides it again later. */
    void show() {
        bar.setVisibility(VISIBLE);
        removeCallbacks(hideBar);
        removeCallbacks(this);
        run();
        if (videoView != null && videoView.isPlaying()) {
            postDelayed(hideBar, HIDE_DELAY_MILLIS);
        }
    }

    /** Brings the play button, seek bar and times up to date, every second while the bar shows. */
    @Override
    public void run() {
        if (videoView == null) {
            return;
        }
        boolean playing = videoView.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        int position = videoView.getCurrentPosition();
        int duration = Math.max(videoView.getDuration(), 0);
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        timeText.setText(formatTime(position) + "/" + formatTime(duration));
        if (bar.getVisibility() == VISIBLE) {
            postDelayed(this, TICK_MILLIS);
        }
    }

    /**
     * The library adds an hours field once a time reaches an hour; here minutes keep counting, so
     * 3,725,000 ms shows as 62:05 instead of 1:02:05.
     */
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View view) {
        if (videoView == null) {
            return;
        }
        if (view == playButton) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        } else if (view == scaleButton) {
            videoView.setFullscreen(!fullscreen);
            show();
        } else if (bar.getVisibility() == VISIBLE) {
            removeCallbacks(this);
            bar.setVisibility(GONE);
        } else {
            show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && videoView != null) {
            videoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        removeCallbacks(hideBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this);
        removeCallbacks(hideBar);
    }
}
