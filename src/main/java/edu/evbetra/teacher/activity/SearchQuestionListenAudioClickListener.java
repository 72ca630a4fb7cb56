/*
 * Plays a question's audio on click. Any current playback is stopped and reset first. The audio
 * address is read from JSON stored in info.listenurl, loaded into the activity's player when it
 * starts with http, and the voice animation view is attached.
 */
package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.model.QuestionDetailInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the listen button click; plays the question's audio.
 */
class SearchQuestionListenAudioClickListener implements View.OnClickListener {
	final TeacherSearchOneQuestionDetailActivity activity;
	final QuestionDetailInfo info;

	SearchQuestionListenAudioClickListener(TeacherSearchOneQuestionDetailActivity activity, QuestionDetailInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		if (activity.audioPlayer.isPlaying()) {
			activity.audioPlayer.stop();
			activity.audioPlayer.reset();
		}
		String listenUrl = null;
		try {
			JSONObject json = new JSONObject(info.listenurl);
			listenUrl = json.optString("listenurl");
			json.optInt("duration");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// An empty or missing address skips loading and skips attaching the animation.
			if (!TextUtils.isEmpty(listenUrl)) {
				if (listenUrl.startsWith("http")) {
					if (!activity.audioPlayer.isPlaying()) {
						activity.audioPlayer.load(activity, Uri.parse(listenUrl));
					} else {
						activity.audioPlayer.setSource(activity, Uri.parse(listenUrl));
						activity.audioPlayer.start2();
					}
				}
				// Attached for any non-empty address, including one that does not start with http.
				activity.audioPlayer.setAnimationView(activity.voiceAnim);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
