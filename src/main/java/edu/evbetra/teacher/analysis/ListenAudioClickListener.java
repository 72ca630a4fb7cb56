/*
 * Plays a question's listening audio when its view is clicked, using the audio player of the
 * fragment that owns the question list adapter. Any playback under way is stopped and reset first.
 * The address is then read from the JSON object in the question's listenurl field, and the voice
 * icon is handed to the player as its animation view.
 */
package edu.evbetra.teacher.analysis;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.model.QuestionInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * get the listen url and start play the audio when clicks
 */
class ListenAudioClickListener implements View.OnClickListener {
    final SpecialSubjectFragment.QuestionListAdapter fragment;
    final QuestionInfo question;
    final SpecialSubjectFragment.QuestionListAdapter.QuestionViewHolder holder;

    ListenAudioClickListener(SpecialSubjectFragment.QuestionListAdapter questionListAdapter, QuestionInfo question, SpecialSubjectFragment.QuestionListAdapter.QuestionViewHolder holder) {
        this.fragment = questionListAdapter;
        this.question = question;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Stopping and resetting first lets the player take a new source, even while another
        // question's audio is still playing.
        if (fragment.fragment.audioPlayer.isPlaying()) {
            fragment.fragment.audioPlayer.stop();
            fragment.fragment.audioPlayer.reset();
        }

        String listenUrl = null;
        try {
            // listenurl holds a JSON object, not a bare address. A parse failure leaves listenUrl
            // null, and the step below then does nothing.
            JSONObject item = new JSONObject(question.listenurl);
            listenUrl = item.optString("listenurl");
            item.optInt("duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if(!TextUtils.isEmpty(listenUrl)){
                // Only addresses starting with "http" are loaded, but the animation view is
                // attached for any non-empty address.
                if (listenUrl.startsWith("http")){//语音听力
                    if (!fragment.fragment.audioPlayer.isPlaying()){//没有声音
                        fragment.fragment.audioPlayer.load(fragment.fragment.getActivity(), Uri.parse(listenUrl));
                    }else{//有声音
                        fragment.fragment.audioPlayer.setSource(fragment.fragment.getActivity(), Uri.parse(listenUrl));
                        fragment.fragment.audioPlayer.start2();
                    }
                }
                fragment.fragment.audioPlayer.setAnimationView(holder.voiceIcon);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
