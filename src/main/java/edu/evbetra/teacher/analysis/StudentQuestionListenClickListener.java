/*
 * Plays the listening audio attached to a question when the listen control is tapped. Any current
 * playback is stopped and reset first. The audio address is read from the "listenurl" field of the
 * JSON held in the question's listenurl. Only addresses starting with "http" are loaded into the
 * fragment's player. The voice animation icon is attached whenever a non-empty address was found.
 */
package edu.evbetra.teacher.analysis;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.model.OneStudentOneQuestionInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class StudentQuestionListenClickListener implements View.OnClickListener
{
    final StudentQuestionFragment fragment;
    final OneStudentOneQuestionInfo questionInfo;

    StudentQuestionListenClickListener(StudentQuestionFragment fragment, OneStudentOneQuestionInfo questionInfo)
    {
        this.fragment = fragment;
        this.questionInfo = questionInfo;
    }

    @Override
    public void onClick(View view) {
        // Stopping and resetting first returns the player to an idle state so a new source can be
        // set.
        if(fragment.mediaPlayer.isPlaying()) {
            fragment.mediaPlayer.stop();
            fragment.mediaPlayer.reset();
        }

        String url = null;
        try
        {
            JSONObject object = new JSONObject(questionInfo.question.listenurl);
            url = object.optString("listenurl");
            object.optInt("duration");
        }
        catch(JSONException e)
        {
            // On bad JSON, url stays null, the check below fails and nothing is played.
            e.printStackTrace();
        }
        try {
            if(!TextUtils.isEmpty(url)) {
                // Non-http addresses are not loaded, yet the animation view is still set below.
                if(url.startsWith("http")) {
                    if(!fragment.mediaPlayer.isPlaying()) {
                        fragment.mediaPlayer.load(fragment.getActivity(), Uri.parse(url));
                    } else {
                        fragment.mediaPlayer.setSource(fragment.getActivity(), Uri.parse(url));
                        fragment.mediaPlayer.prepare();
                        fragment.mediaPlayer.start2();
                    }
                }
                fragment.mediaPlayer.setAnimationView(fragment.voiceAnimIcon);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
