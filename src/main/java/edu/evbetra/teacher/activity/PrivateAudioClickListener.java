/*
 * Plays the listening audio of a question in TeacherPrivateActivity's list when its icon is
 * clicked. The address comes from the listenurl key inside the JSON held in info.listenurl. Any
 * running playback on the activity's shared audioPlayer is stopped and released before the new
 * address is loaded, and viewHolder.voiceIcon becomes the animation view.
 */
package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.model.QuestionInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class PrivateAudioClickListener implements View.OnClickListener {
    final TeacherPrivateActivity.QuestionAdapter holder;
    final QuestionInfo info;
    final TeacherPrivateActivity.QuestionAdapter.ViewHolder viewHolder;

    PrivateAudioClickListener(TeacherPrivateActivity.QuestionAdapter holder, QuestionInfo info,
                              TeacherPrivateActivity.QuestionAdapter.ViewHolder viewHolder) {
        this.holder = holder;
        this.info = info;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (holder.activity.audioPlayer.isPlaying()) {
            holder.activity.audioPlayer.stop();
            holder.activity.audioPlayer.release();
        }
        // Stays null when the JSON fails to parse, so the empty check below skips playback.
        String audioUrl = null;
        try {
            JSONObject jsonObject = new JSONObject(info.listenurl);
            audioUrl = jsonObject.optString("listenurl");
            jsonObject.optInt("duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Only http addresses are loaded or started, but any non-empty address still gets the
            // animation view set.
            if (!TextUtils.isEmpty(audioUrl)) {
                if (audioUrl.startsWith("http")) {
                    if (!holder.activity.audioPlayer.isPlaying())
                        holder.activity.audioPlayer.load(holder.context, Uri.parse(audioUrl));
                    else {
                        holder.activity.audioPlayer.setSource(holder.context, Uri.parse(audioUrl));
                        holder.activity.audioPlayer.start2();

                    }

                }
                holder.activity.audioPlayer.setAnimationView(viewHolder.voiceIcon);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
