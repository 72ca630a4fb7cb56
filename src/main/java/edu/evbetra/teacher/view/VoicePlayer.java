/*
 * Plays recordings through one shared MediaPlayer. Each tap on a button bound by play restarts the
 * player on that recording and prepares it asynchronously. pause and resume track two flags, so a
 * pause that arrives mid-preparation still holds once preparation ends. release frees the player.
 */
package edu.evbetra.teacher.view;

import android.media.MediaPlayer;
import android.view.View;

import java.io.IOException;

/**
 * Plays one recording at a time. play binds a button to a recording: a tap on the button plays it
 * from the start.
 */
public class VoicePlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean paused;
    private boolean preparing;

    public void play(View button, final String url) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(url);
            }
        });
    }

    /**
     * Resetting first drops whatever was playing or preparing, so a new tap starts the new url
     * from its beginning.
     */
    private void start(String url) {
        paused = false;
        preparing = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    preparing = false;
                    // A pause during preparation only set paused; honouring it here keeps playback
                    // from starting until resume.
                    if (!paused) {
                        mp.start();
                    }
                }
            });
            preparing = true;
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // When the data source fails, the player is reset to idle and nothing plays.
            preparing = false;
            mediaPlayer.reset();
            e.printStackTrace();
        }
    }

    public void pause() {
        if (preparing) {
            paused = true;
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            // While preparation is still running, onPrepared starts playback once ready, because
            // paused is now false.
            if (!preparing) {
                mediaPlayer.start();
            }
        }
    }

    public void release() {
        mediaPlayer.release();
    }
}
