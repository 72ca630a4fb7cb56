/*
 * Implements the video view callback with empty bodies, so it can be passed where a callback is
 * required or subclassed to override only the events of interest.
 */
package edu.evbetra.teacher.util;

import android.media.MediaPlayer;

import com.universalvideoview.UniversalVideoView;

public class EmptyVideoListener implements UniversalVideoView.VideoViewCallback {
    @Override
    public void onScaleChange(boolean isFullscreen) {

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
}
