/*
 * Plays a question's listening audio when its button is clicked. Any audio already playing is
 * stopped and reset. The address is then read from the "listenurl" field of the JSON text held in
 * the question's listenurl, and an address starting with "http" is loaded into the activity's
 * shared player, whose animation view is then pointed at this row's voice image.
 */
package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.model.ErrorQuestionDetailInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * click listener to play the question's listen audio
 */
class ErrorQuestionListenClickListener implements View.OnClickListener {

    final TeacherErrorQuestionActivity.ErrorQuestionAdapter owner;
    final ErrorQuestionDetailInfo question;
    final TeacherErrorQuestionActivity.ErrorQuestionAdapter.ErrorQuestionViewHolder holder;

    ErrorQuestionListenClickListener(TeacherErrorQuestionActivity.ErrorQuestionAdapter owner, ErrorQuestionDetailInfo question, TeacherErrorQuestionActivity.ErrorQuestionAdapter.ErrorQuestionViewHolder holder) {
        this.owner = owner;
        this.question = question;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (owner.activity.audioPlayer.isPlaying()) {
            owner.activity.audioPlayer.stop();
            owner.activity.audioPlayer.reset();
        }
        String listen = null;
        try {
            // If listenurl is not valid JSON, the exception is printed and listen stays null, so
            // nothing plays.
            JSONObject json = new JSONObject(question.listenurl);
            listen = json.optString("listenurl");
            json.optInt("duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(listen)) {
                if (listen.startsWith("http")) {
                    if (!owner.activity.audioPlayer.isPlaying()) {
                        owner.activity.audioPlayer.load(owner.context, Uri.parse(listen));
                    } else {
                        owner.activity.audioPlayer.setSource(owner.context, Uri.parse(listen));
                        owner.activity.audioPlayer.start2();
                    }
                }
                // The animation view is set for any non-empty address, even one that does not
                // start with "http" and so was not loaded.
                owner.activity.audioPlayer.setAnimationView(holder.voiceImage);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
