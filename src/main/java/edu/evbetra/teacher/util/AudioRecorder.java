/*
 * Records microphone audio as AMR narrow-band into a file path the caller gives, using one
 * MediaRecorder made per instance. startRecording sets up, prepares and starts the recorder only
 * when external storage is mounted. It judges success either by a stored "audion_record"
 * preference or by seeing nonzero amplitude within about one second. stopRecording then stops it,
 * and release stops it and frees it for good.
 */
package edu.evbetra.teacher.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;

public class AudioRecorder {
    private MediaRecorder recorder;

    /**
     * Kept so stopRecording can delete the file when stopping fails.
     */
    private String outputPath;

    private Context context;

    private double elapsed = 0;

    public AudioRecorder(Context context) {
        recorder = new MediaRecorder();
        this.context = context;
    }

    /**
     * 录音
     */
    public boolean startRecording(String temppath) {
        boolean success = false;
        outputPath = temppath;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(outputPath);
                recorder.prepare();
                recorder.start();
                // A true flag saved by an earlier call skips the amplitude probe below and returns
                // true without checking that the file exists.
                success = context.getSharedPreferences("permission", Context.MODE_PRIVATE).getBoolean("audion_record", false);
                // 判断是否有录音权限
                if (!success) {
                    // Polls up to 10 times, 100 ms apart. A nonzero getMaxAmplitude shows real
                    // input arrived, so the flag is stored for later calls.
                    for (int i = 0; i < 10; i++) {
                        if (recorder.getMaxAmplitude() != 0) {
                            context.getSharedPreferences("permission", Context.MODE_PRIVATE).edit().putBoolean("audion_record",
                                    true).commit();
                            success = true;
                            break;
                        }

                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                    }
                    // 检查录音文件是否生成
                    return new File(outputPath).exists() && success;
                }
            } catch (Exception e) {
                // Any failure during setup stops the recorder, ignoring errors, and resets it so
                // it can be set up again; success stays false.
                try {
                    recorder.stop();
                } catch (Exception e1) {}

                recorder.reset();
            }
        }
        return success;
    }



    /**
     * 停止录音
     */
    public void stopRecording() {

        try {
            recorder.stop();// 安全的停止录音
        } catch (RuntimeException stopException) {
            // stop throws a RuntimeException when no valid audio was captured, and the partial
            // file is then deleted.
            if(outputPath != null) {
                new File(outputPath).delete();
            }
        } catch (Throwable e) {

        }

    }

    /**
     * Must be the last call, since the recorder cannot be used again after release.
     */
    public void release() {
        stopRecording();
        recorder.release();
        context = null;
    }
}
