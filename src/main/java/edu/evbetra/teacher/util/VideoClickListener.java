/*
 * Click handler for a video cover. It sets the stored path on the video view, focuses it and
 * starts playback. One second later it posts a VideoControllerHider built from this listener to
 * the main thread, which keeps cover and background for that later task.
 */
package edu.evbetra.teacher.util;

import android.view.View;
import android.widget.ImageView;

import com.universalvideoview.UniversalVideoView;

final class VideoClickListener implements View.OnClickListener {
    final UniversalVideoView videoView;
    final String path;
    final ImageView cover;
    final View background;

    VideoClickListener(UniversalVideoView videoView, String path, ImageView cover, View background) {
        this.videoView = videoView;
        this.path = path;
        this.cover = cover;
        this.background = background;
    }

    @Override
    public void onClick(View v) {
        videoView.setVideoPath(path);
        videoView.requestFocus();
        videoView.start();
        CommonUtils.postToMainThreadDelayed(new VideoControllerHider(this), 1000);
    }
}
