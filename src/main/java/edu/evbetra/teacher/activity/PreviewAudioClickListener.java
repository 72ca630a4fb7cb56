/*
 * Plays the listening audio of a previewed question when its item is clicked. The question's
 * listenurl field holds JSON whose listenurl key gives the address. Playback that is already
 * running is stopped and released first. An http address is then loaded through the activity's
 * shared audioPlayer, and viewHolder.voiceImage becomes its animation view.
 */
package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.model.QuestionDetailInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class PreviewAudioClickListener implements View.OnClickListener {
    final TeacherPreviewHomeworkActivity.QuestionPreviewAdapter holder;
    final QuestionDetailInfo info;
    final TeacherPreviewHomeworkActivity.QuestionPreviewAdapter.PreviewViewHolder viewHolder;

    PreviewAudioClickListener(TeacherPreviewHomeworkActivity.QuestionPreviewAdapter holder, QuestionDetailInfo info,
                              TeacherPreviewHomeworkActivity.QuestionPreviewAdapter.PreviewViewHolder viewHolder) {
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
        // Stays null if the JSON fails to parse; the empty check below then skips everything.
        String audioUrl = null;
        try {
            JSONObject jsonObject = new JSONObject(info.listenurl);
            audioUrl = jsonObject.optString("listenurl");
            jsonObject.optInt("duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Addresses that do not start with http are not played. The animation view is still
            // set for any non-empty address.
            if (!TextUtils.isEmpty(audioUrl)) {
                if (audioUrl.startsWith("http")) {
                    // load is used when the player reports it is idle. Otherwise the source is
                    // swapped with setSource and started with start2.
                    if (!holder.activity.audioPlayer.isPlaying())
                        holder.activity.audioPlayer.load(holder.context, Uri.parse(audioUrl));
                    else {
                        holder.activity.audioPlayer.setSource(holder.context, Uri.parse(audioUrl));
                        holder.activity.audioPlayer.start2();

                    }

                }
                holder.activity.audioPlayer.setAnimationView(viewHolder.voiceImage);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
