/*
 * Plays one teacher voice clip on the current homework note page. Any playing audio is stopped and
 * reset first. The clip is the one at position in the teachervoice list of the item at the
 * activity's currentPosition. Its local path is preferred and its url is the fallback, and the
 * shared player's animation is then attached to this row's image.
 */
package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import edu.evbetra.library.model.PicAndVoiceItem;

/**
 * voice click listener
 */
class HomeWorkNoteVoiceClickListener implements View.OnClickListener {

    final TeacherHomeWorkNoteResultActivity.VoiceAdapter owner;
    final int position;
    final TeacherHomeWorkNoteResultActivity.VoiceViewHolder holder;

    HomeWorkNoteVoiceClickListener(TeacherHomeWorkNoteResultActivity.VoiceAdapter owner, int position, TeacherHomeWorkNoteResultActivity.VoiceViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (owner.activity.audioPlayer.isPlaying()) {
            owner.activity.audioPlayer.stop();
            owner.activity.audioPlayer.reset();
        }
        String local = ((PicAndVoiceItem) owner.activity.todo.get(owner.activity.currentPosition)).teachervoice.get(position).local;
        String voiceUrl = ((PicAndVoiceItem) owner.activity.todo.get(owner.activity.currentPosition)).teachervoice.get(position).url;
        try {
            if (TextUtils.isEmpty(local)) {
                // When local is empty the url is used instead, so a clip that has neither plays
                // nothing.
                local = voiceUrl;
            }
            if (!TextUtils.isEmpty(local)) {
                // An address starting with "http" is treated as remote, and voiceUrl is what gets
                // parsed and loaded.
                if (local.startsWith("http")) {
                    if (!owner.activity.audioPlayer.isPlaying()) {
                        owner.activity.audioPlayer.load(owner.activity.getApplicationContext(), Uri.parse(voiceUrl));
                    } else {
                        owner.activity.audioPlayer.setSource(owner.activity.getApplicationContext(), Uri.parse(voiceUrl));
                        owner.activity.audioPlayer.start2();
                    }
                } else {
                    if (!owner.activity.audioPlayer.isPlaying()) {
                        owner.activity.audioPlayer.load(owner.activity.getApplicationContext(), Uri.parse("file://" + local));
                    } else {
                        owner.activity.audioPlayer.setSource(owner.activity.getApplicationContext(), local);
                        owner.activity.audioPlayer.start2();
                    }
                }
                owner.activity.audioPlayer.setAnimationView(holder.aniImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
