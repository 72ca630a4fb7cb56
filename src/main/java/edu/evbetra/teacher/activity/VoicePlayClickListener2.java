package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * Plays the voice clip in this row for the note item currently shown.
 */
class VoicePlayClickListener2 implements View.OnClickListener {
    final TeacherClassNoteActivity.VoiceAdapter holder;
    final int position;
    final TeacherClassNoteActivity.VoiceViewHolder item;

    VoicePlayClickListener2(TeacherClassNoteActivity.VoiceAdapter holder, int position, TeacherClassNoteActivity.VoiceViewHolder item) {
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (holder.activity.voicePlayer.h()) {
            holder.activity.voicePlayer.b();
            holder.activity.voicePlayer.f();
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
            if (!TextUtils.isEmpty(voiceLocalPath)) {
                if (voiceLocalPath.startsWith("http")) {
                    if (!holder.activity.voicePlayer.h()) {
                        Uri uri = Uri.parse(url);
                        holder.activity.voicePlayer.a(holder.activity.getApplicationContext(), uri);
                    } else {
                        Uri uri = Uri.parse(url);
                        holder.activity.voicePlayer.b(holder.activity.getApplicationContext(), uri);
                        holder.activity.voicePlayer.e();
                    }
                } else {
                    if (!holder.activity.voicePlayer.h()) {
                        holder.activity.voicePlayer.a(holder.activity.getApplicationContext(), Uri.parse("file://" + voiceLocalPath));
                    } else {
                        holder.activity.voicePlayer.a(holder.activity.getApplicationContext(), voiceLocalPath);
                        holder.activity.voicePlayer.e();
                    }
                }
                holder.activity.voicePlayer.a(item.animView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
