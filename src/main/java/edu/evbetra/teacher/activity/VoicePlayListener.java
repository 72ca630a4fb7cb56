package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

class VoicePlayListener implements View.OnClickListener {

    final ClassNoticeAddActivity.VoiceRecordAdapter adapter;
    final int position;
    final ClassNoticeAddActivity.VoiceRecordAdapter.VoiceItemHolder voiceItem;

    VoicePlayListener(ClassNoticeAddActivity.VoiceRecordAdapter adapter, int position, ClassNoticeAddActivity.VoiceRecordAdapter.VoiceItemHolder voiceItem) {
        this.adapter = adapter;
        this.position = position;
        this.voiceItem = voiceItem;
    }

    public void onClick(View view) {
        // One shared audioPlayer serves every item, so current playback is stopped and reset
        // before a new source is chosen.
        if (this.adapter.activity.audioPlayer.isPlaying()) {
            this.adapter.activity.audioPlayer.stop();
            this.adapter.activity.audioPlayer.reset();
        }
        String local = this.adapter.activity.noticeItem.voice.get(position).local;
        String url = this.adapter.activity.noticeItem.voice.get(position).url;
        try {
            // A stored local path wins; the url is used only when the local path is blank, and if
            // both are blank nothing is played.
            if (TextUtils.isEmpty(local)) {
                local = url;
            }
            if (!TextUtils.isEmpty(local)) {
                if (local.startsWith("http")) {
                    if (!this.adapter.activity.audioPlayer.isPlaying()) {
                        this.adapter.activity.audioPlayer.load(this.adapter.activity.getApplicationContext(), Uri.parse(local));
                    } else {
                        this.adapter.activity.audioPlayer.setSource(this.adapter.activity.getApplicationContext(), Uri.parse(url));
                        this.adapter.activity.audioPlayer.start2();
                    }
                } else if (!this.adapter.activity.audioPlayer.isPlaying()) {
                    this.adapter.activity.audioPlayer.load(this.adapter.activity.getApplicationContext(), Uri.parse("file://" + local));
                } else {
                    this.adapter.activity.audioPlayer.setSource(this.adapter.activity.getApplicationContext(), local);
                    this.adapter.activity.audioPlayer.start2();
                }
                // The loading view is attached after the source is set, for every non-blank
                // source.
                this.adapter.activity.audioPlayer.setAnimationView(this.voiceItem.ivLoading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
