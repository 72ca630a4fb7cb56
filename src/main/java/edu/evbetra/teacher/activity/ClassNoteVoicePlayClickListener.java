package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * Plays the voice clip in this row for the note item currently shown.
 */
class ClassNoteVoicePlayClickListener implements View.OnClickListener {
    final TeacherClassNoteActivity.VoiceAdapter holder;
    final int position;
    final TeacherClassNoteActivity.VoiceViewHolder item;

    ClassNoteVoicePlayClickListener(TeacherClassNoteActivity.VoiceAdapter holder, int position, TeacherClassNoteActivity.VoiceViewHolder item) {
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Stops and resets a ready player before a new source is given.
        if (holder.activity.voicePlayer.isReady()) {
            holder.activity.voicePlayer.stop();
            holder.activity.voicePlayer.reset();
        }
        // Clips come from the item at the activity's current index, picked by this row's position.
        String voiceLocalPath = holder.activity.items.get(holder.activity.currentIndex).teachervoice.get(position).local;
        String url = holder.activity.items.get(holder.activity.currentIndex).teachervoice.get(position).url;
        try {
            // Prefers the locally saved recording and falls back to the remote url when no local
            // path exists.
            if (TextUtils.isEmpty(voiceLocalPath)) {
                voiceLocalPath = url;
            }
            // When the local path and the url are both empty, nothing plays and no animation view
            // is attached.
            if (!TextUtils.isEmpty(voiceLocalPath)) {
                if (voiceLocalPath.startsWith("http")) {
                    // A player that is not ready is set up through load; otherwise the source is
                    // swapped, prepared and started with start2.
                    if (!holder.activity.voicePlayer.isReady()) {
                        Uri uri = Uri.parse(url);
                        holder.activity.voicePlayer.load(holder.activity.getApplicationContext(), uri);
                    } else {
                        Uri uri = Uri.parse(url);
                        holder.activity.voicePlayer.setSource(holder.activity.getApplicationContext(), uri);
                        holder.activity.voicePlayer.prepare();
                        holder.activity.voicePlayer.start2();
                    }
                } else {
                    if (!holder.activity.voicePlayer.isReady()) {
                        holder.activity.voicePlayer.load(holder.activity.getApplicationContext(), Uri.parse("file://" + voiceLocalPath));
                    } else {
                        holder.activity.voicePlayer.setSource(holder.activity.getApplicationContext(), voiceLocalPath);
                        holder.activity.voicePlayer.prepare();
                        holder.activity.voicePlayer.start2();
                    }
                }
                holder.activity.voicePlayer.setAnimationView(item.animView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
