/*
 * Plays the question's listening clip when its box is tapped. Any clip already loaded is stopped
 * and reset first, then the clip URL is read from the JSON text in the question's listenurl field.
 * Only URLs starting with http are loaded: a player that is not ready loads the URL, and a ready
 * one gets a new source and prepares it asynchronously. The fragment's voice animation view is
 * attached whenever the URL is non-empty.
 */
package edu.evbetra.teacher.analysis;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.model.OneQuestionDetailInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class ListenClickListener implements View.OnClickListener {
    final FlipQuestionFragment fragment;
    final OneQuestionDetailInfo detail;

    ListenClickListener(FlipQuestionFragment fragment, OneQuestionDetailInfo detail) {
        this.fragment = fragment;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        if (fragment.audioPlayer.isReady()) {
            fragment.audioPlayer.stop();
            fragment.audioPlayer.reset();
        }
        String listenUrl = null;
        try {
            JSONObject jo = new JSONObject(detail.question.listenurl);
            listenUrl = jo.optString("listenurl");
            jo.optInt("duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSON parse failure leaves listenUrl null, so nothing is loaded.
        try {
            if (!TextUtils.isEmpty(listenUrl)) {
                if (listenUrl.startsWith("http")) {
                    // 播放远程音频
                    if (!fragment.audioPlayer.isReady()) {
                        fragment.audioPlayer.load(fragment.getActivity(), Uri.parse(listenUrl));
                    } else {
                        fragment.audioPlayer.setSource(fragment.getActivity(), Uri.parse(listenUrl));
                        fragment.audioPlayer.prepareAsyncWithNetworkCheck();
                    }
                }
                fragment.audioPlayer.setAnimationView(fragment.voiceAnimation);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
