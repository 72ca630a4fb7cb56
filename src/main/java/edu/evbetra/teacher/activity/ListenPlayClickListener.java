/*
 * Plays a question's listening audio when its play view in SpecialPreviewActivity is clicked.
 * Playback that is already running is stopped and released first. The audio address is then read
 * from detail.listenurl, a JSON object string, and handed to the activity's shared player. The
 * row's voiceAnimView becomes the player's animation view.
 */
package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.model.QuestionDetailInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class ListenPlayClickListener implements View.OnClickListener {
    final SpecialPreviewActivity.QuestionAdapter adapter;
    final QuestionDetailInfo detail;
    final SpecialPreviewActivity.QuestionAdapter.ViewHolder holder;

    ListenPlayClickListener(SpecialPreviewActivity.QuestionAdapter adapter, QuestionDetailInfo detail, SpecialPreviewActivity.QuestionAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.detail = detail;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.activity.player.isPlaying()) {
            adapter.activity.player.stop();
            adapter.activity.player.release();
        }
        // Stays null when listenurl is not valid JSON, and in that case the play block below does
        // nothing.
        String listenUrl = null;
        try {
            JSONObject listen = new JSONObject(detail.listenurl);
            listenUrl = listen.optString("listenurl");
            listen.optInt("duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //播放音乐文件
        try {
            if (!TextUtils.isEmpty(listenUrl)) {
                // Only addresses starting with "http" are loaded, which includes "https". Any
                // other non-empty value skips loading but still sets the animation view.
                if (listenUrl.startsWith("http")) {
                    // 第一次或第n次重新设置Url
                    if (!adapter.activity.player.isPlaying()) {
                        adapter.activity.player.load(adapter.activity.getApplication(),
                                Uri.parse(listenUrl));
                    } else {
                        adapter.activity.player.setSource(adapter.activity.getApplication(),
                                Uri.parse(listenUrl));
                        adapter.activity.player.start2();
                    }
                }
                adapter.activity.player.setAnimationView(holder.voiceAnimView);
            }
        } catch (IOException e) {
            // A load or source failure is only printed; nothing is shown to the user.
            e.printStackTrace();
        }
    }
}
