/*
 * Plays a question's listening audio through the activity's shared mediaHelper. The question's
 * listenurl field holds a JSON object, and the audio address is that object's own listenurl entry.
 * Only addresses starting with http are loaded. The row's voiceAnimImage is set as mediaHelper's
 * animation view whenever the address is non-empty.
 */
package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.model.OneYjLessonsDetailInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class ListenAudioClickListener implements View.OnClickListener {
	final TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter adapter;
	final OneYjLessonsDetailInfo.QuestionList question;
	final TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter.ViewHolder viewHolder;

	ListenAudioClickListener(TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter adapter, OneYjLessonsDetailInfo.QuestionList question, TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter.ViewHolder viewHolder) {
		this.adapter = adapter;
		this.question = question;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View v) {

		// Audio that is already playing, from this row or any other, is stopped and released
		// before the new audio is loaded.
		if (adapter.activity.mediaHelper.isPlaying()) {
			adapter.activity.mediaHelper.stop();
			adapter.activity.mediaHelper.release();
		}

		String audios = null;
		try {
			// Invalid JSON is logged and leaves audios null, so the empty check below skips
			// playback.
			JSONObject obj = new JSONObject(question.listenurl);
			audios = obj.optString("listenurl");
			obj.optInt("duration");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			if (!TextUtils.isEmpty(audios)) {
				if (audios.startsWith("http")) {
					if (!adapter.activity.mediaHelper.isPlaying()) {
						adapter.activity.mediaHelper.load(adapter.context, Uri.parse(audios));
					} else {
						adapter.activity.mediaHelper.setSource(adapter.context, Uri.parse(audios));
						adapter.activity.mediaHelper.start2();
					}
				}
				adapter.activity.mediaHelper.setAnimationView(viewHolder.voiceAnimImage);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
