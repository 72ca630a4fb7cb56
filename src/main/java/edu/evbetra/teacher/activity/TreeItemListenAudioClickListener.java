/*
 * Plays a question's recorded audio when the listen button on a row of the tree item's question
 * list is tapped. All rows share the activity's player. Each tap first stops and resets that
 * player if it is playing, then parses the question's listenurl JSON. The address is handed to the
 * player together with the tapped row's voice animation view.
 */
package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.model.QuestionInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class TreeItemListenAudioClickListener implements View.OnClickListener {

    final TeacherTreeItemDetailActivity.QuestionListAdapter adapter;
    final QuestionInfo question;
    final TeacherTreeItemDetailActivity.QuestionListAdapter.QuestionViewHolder holder;

    TreeItemListenAudioClickListener(TeacherTreeItemDetailActivity.QuestionListAdapter adapter,QuestionInfo itemValue,TeacherTreeItemDetailActivity.QuestionListAdapter.QuestionViewHolder holder){
        this.adapter = adapter;
        this.question = itemValue;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        //播放语音
        if (adapter.activity.mediaPlayer.isPlaying()) {
            // Stopped and then reset, so a clip started from another row never keeps playing under
            // the new one.
            adapter.activity.mediaPlayer.stop();
            adapter.activity.mediaPlayer.reset();
        }

        //提取播放uri和时长
        String listenurl = null;
        // question.listenurl holds a JSON object with a listenurl field. Invalid JSON leaves
        // listenurl null, so nothing plays and no voice view is attached.
        try {
            JSONObject audio = new JSONObject(question.listenurl);
            listenurl = audio.optString("listenurl");
            audio.optInt("duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(listenurl)) {
                // Only URLs starting with "http" are played. Any other non-empty value still
                // attaches the voice view.
                if (listenurl.startsWith("http")) {

                    if (!adapter.activity.mediaPlayer.isPlaying()) {
                        // The address is loaded while the player is idle; if it is still playing,
                        // setSource and start2 switch the clip instead. Both paths pass the
                        // adapter's context.
                        adapter.activity.mediaPlayer.load(adapter.context, Uri.parse(listenurl));
                    } else {
                        adapter.activity.mediaPlayer.setSource(adapter.context, Uri.parse(listenurl));
                        adapter.activity.mediaPlayer.start2();
                    }

                }
                // The tapped row's own animation view is passed, so the animation shows on that
                // row only.
                adapter.activity.mediaPlayer.setAnimationView(holder.voiceAnimView);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
