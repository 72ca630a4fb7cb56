/*
 * Wraps one MediaPlayer that plays a single audio Uri, and keeps an optional frame animation on an
 * ImageView in step with it. load builds the player, registers the error and prepared listeners,
 * sets the source, and prepares asynchronously when the network is up. The prepared listener then
 * marks the player ready and calls start2, so playback begins on its own. isPrepared and isStopped
 * are shared with the listeners: stop sets isStopped, so a late prepared or error callback neither
 * starts playback nor shows a toast. The position and duration queries return 0 until preparation
 * finishes.
 */
package edu.evbetra.library.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import edu.evbetra.library.R;

import java.io.IOException;

public class AudioPlayer {
    /**
     * A new player is assigned on each load, and release sets this to null.
     */
    private MediaPlayer mediaPlayer;
    private Context context;

    /**
     * True only from a finished prepare until the next stop or Uri setSource; seekTo and the
     * position getters read it through isReady.
     */
    boolean isPrepared;
    /**
     * Set by stop and cleared by the Uri setSource; the listeners check it to drop callbacks that
     * arrive after playback was stopped.
     */
    boolean isStopped;

    /**
     * Its background must be an AnimationDrawable, because start2, stop and the completion
     * listener cast it without checking.
     */
    ImageView animationView;

    public void setAnimationView(ImageView view) {
        animationView = view;
    }

    public void load(Context context, Uri uri) {
        this.context = context;
        // 实例化播放器
        mediaPlayer = new MediaPlayer();

        // Kept in a local so the catch block below can send a source failure through the same
        // toast logic.
        PlayerErrorListener errorListener = new PlayerErrorListener(this, context);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
        try {
            // AudioAttributes exist only from API 21; a builder with nothing set supplies its
            // defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .build();
                mediaPlayer.setAudioAttributes(audioAttributes);
            }
            setSource(context, uri);
            // The listeners were registered above, before preparation starts, so the prepared
            // callback can't be missed.
            prepareAsyncWithNetworkCheck();
        } catch (IOException e) {
            e.printStackTrace();
            // Reports an I/O failure from setSource as a player error, so it shows the same
            // network toast; other exceptions from setSource reach the caller.
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * Does nothing until isPrepared is true, so an early call is silently ignored; the completion
     * listener is attached again on every start.
     */
    public void start2() throws IllegalStateException {
        if (isPrepared) {
            mediaPlayer.start();
            if (animationView != null) {
                AnimationDrawable animationDrawable = (AnimationDrawable)animationView.getBackground();
                animationDrawable.start();
            }
            mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
        }
    }

    /**
     * The flags are set in finally, so the player counts as stopped and unprepared even when stop
     * throws; the animation then returns to frame 0.
     */
    public void stop()  {
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isPrepared = false;
            isStopped = true;
        }
        if (animationView != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable)animationView.getBackground();
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
    }

    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    /**
     * Synchronous alternative to prepareAsyncWithNetworkCheck; it sets isPrepared directly and
     * does not call start2.
     */
    public void prepare() throws IOException, IllegalStateException {
        mediaPlayer.prepare();
        isPrepared = true;
    }

    /**
     * With no network nothing is prepared, isPrepared stays false and only a toast appears, so no
     * playback starts.
     */
    public void prepareAsyncWithNetworkCheck() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            mediaPlayer.prepareAsync();
        } else {
            ToastUtils.showToast(context.getApplicationContext(), R.string.network_fail);
        }
    }

    public void reset() {
        mediaPlayer.reset();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isReady() {
        return mediaPlayer != null && isPrepared;
    }

    /**
     * After this, load must run again before any method that uses the player directly; isPlaying,
     * isReady, seekTo and the getters check for null and keep working.
     */
    public void release() {
        mediaPlayer.release();
        mediaPlayer = null;
        animationView = null;
    }

    /**
     * Clears both flags, so a player that was stopped can be prepared and started again.
     */
    public void setSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        isPrepared = false;
        isStopped = false;
        mediaPlayer.setDataSource(context, uri);
    }

    /**
     * Unlike the Uri overload, this leaves isPrepared and isStopped unchanged.
     */
    public void setSource(Context context, String source) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        mediaPlayer.setDataSource(context, Uri.parse(source));
    }

    public void seekTo(int msec) {
        if (isReady()) {
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * Returns 0 whenever isReady is false, including after release.
     */
    public int getCurrentPosition() {
        int duration = 0;
        if (isReady()) {
            duration = mediaPlayer.getCurrentPosition();
        }
        return duration;
    }

    public int getDuration() {
        int duration = 0;
        // 获取歌曲总时间
        if (isReady()) {
            duration = mediaPlayer.getDuration();
        }
        return duration;
    }

}
