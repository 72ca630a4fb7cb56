// Stand-in for the UniversalVideoView library, which no registry serves: only the members the
// app calls, written from its callers.
package com.universalvideoview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * Plays a path through the platform's MediaPlayer and reports start, pause, buffering and full
 * screen changes to its callback and to the attached controller.
 */
public class UniversalVideoView extends VideoView implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

    /** Hears full screen changes, pause, start and the start and end of buffering. */
    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private VideoViewCallback callback;
    private UniversalMediaController controller;
    private OrientationEventListener orientationListener;
    private boolean fullscreen;
    private Boolean deviceLandscape;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(this);
        super.setOnCompletionListener(this);
        setOnInfoListener(this);
        setOnErrorListener(this);
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        controller.setVideoView(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        mediaPlayer = null;
        super.setVideoPath(path);
        if (controller != null) {
            controller.showLoading(true);
        }
    }

    /** Before the player is prepared this only records the wish; preparing calls it again. */
    @Override
    public void start() {
        super.start();
        if (mediaPlayer != null && callback != null) {
            callback.onStart(mediaPlayer);
        }
        if (controller != null) {
            controller.show();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mediaPlayer != null && callback != null) {
            callback.onPause(mediaPlayer);
        }
        if (controller != null) {
            controller.show();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mediaPlayer = null;
    }

    /** Turns the screen to landscape for full screen and back to portrait, then tells the callback. */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        Activity activity = findActivity();
        if (activity != null) {
            activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (controller != null) {
            controller.setFullscreen(fullscreen);
        }
        if (callback != null) {
            callback.onScaleChange(fullscreen);
        }
    }

    /** While on, turning the device to landscape enters full screen and back to portrait leaves it. */
    public void setAutoRotation(boolean autoRotation) {
        if (autoRotation) {
            if (orientationListener == null) {
                orientationListener = new OrientationEventListener(getContext()) {
                    @Override
                    public void onOrientationChanged(int degrees) {
                        onDeviceTurned(degrees);
                    }
                };
            }
            deviceLandscape = null;
            orientationListener.enable();
        } else if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    private void onDeviceTurned(int degrees) {
        boolean landscape;
        if ((degrees >= 60 && degrees <= 120) || (degrees >= 240 && degrees <= 300)) {
            landscape = true;
        } else if (degrees >= 0 && (degrees <= 30 || degrees >= 330)) {
            landscape = false;
        } else {
            return;
        }
        // Only a turn of the device counts, so a full screen change made by hand is kept.
        if (deviceLandscape != null && deviceLandscape != landscape && fullscreen != landscape) {
            setFullscreen(landscape);
        }
        deviceLandscape = landscape;
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        mediaPlayer = player;
        if (controller != null) {
            controller.showLoading(false);
            controller.show();
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(player);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (controller != null) {
            controller.show();
        }
        if (completionListener != null) {
            completionListener.onCompletion(player);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (controller != null) {
                controller.showLoading(true);
            }
            if (callback != null) {
                callback.onBufferingStart(player);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (controller != null) {
                controller.showLoading(false);
            }
            if (callback != null) {
                callback.onBufferingEnd(player);
            }
        }
        return false;
    }

    /** Hides the loading sign and lets the platform show its error message. */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (controller != null) {
            controller.showLoading(false);
        }
        return false;
    }
}
