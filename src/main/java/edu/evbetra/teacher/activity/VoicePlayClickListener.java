/*
 * Plays one voice from the voice list when its row is tapped. Any ready playback is stopped and
 * reset first. The voice's local file is preferred and its URL used when no local path exists. The
 * chosen source is loaded into the activity's shared audio player, and the row's animation view is
 * attached to it.
 */
package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import edu.evbetra.library.model.VoiceItem;

/**
 * 语音播放点击监听
 */
class VoicePlayClickListener implements View.OnClickListener {

    final TeacherCheckWritenHomeWorkActivity.VoiceListAdapter adapter;
    /**
     * Row index fixed when the listener was created. It reads voices at that index on each tap.
     */
    final int position;
    final TeacherCheckWritenHomeWorkActivity.VoiceListAdapter.VoiceViewHolder holder;

    VoicePlayClickListener(TeacherCheckWritenHomeWorkActivity.VoiceListAdapter adapter, int position,
                           TeacherCheckWritenHomeWorkActivity.VoiceListAdapter.VoiceViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // If the player is still ready after the stop and reset, the source is swapped through
        // setSource, prepare and start2. Otherwise load is called with a Uri.
        if (adapter.activity.audioPlayer.isReady()) {
            adapter.activity.audioPlayer.stop();
            adapter.activity.audioPlayer.reset();
        }
        String localPath = adapter.voices.get(position).local;
        String url = adapter.voices.get(position).url;
        try {
            //如果本地路径不存在，则使用网络链接
            if (TextUtils.isEmpty(localPath)) {
                // An empty local path falls back to the URL. When both are empty, nothing plays
                // and no animation view is attached.
                localPath = url;
            }
            if (!TextUtils.isEmpty(localPath)) {
                // Sources starting with "http" are parsed as a Uri as they are. In the ready
                // branch the url field is passed instead of localPath.
                if (localPath.startsWith("http")) {
                    if (!adapter.activity.audioPlayer.isReady()) {
                        adapter.activity.audioPlayer.load(adapter.activity.getApplicationContext(), Uri.parse(localPath));
                    } else {
                        adapter.activity.audioPlayer.setSource(adapter.activity.getApplicationContext(), Uri.parse(url));
                        adapter.activity.audioPlayer.prepare();
                        adapter.activity.audioPlayer.start2();
                    }
                } else {
                    if (!adapter.activity.audioPlayer.isReady()) {
                        adapter.activity.audioPlayer.load(adapter.activity.getApplicationContext(), Uri.parse("file://"
                                + localPath));
                    } else {
                        adapter.activity.audioPlayer.setSource(adapter.activity.getApplicationContext(), localPath);
                        adapter.activity.audioPlayer.prepare();
                        adapter.activity.audioPlayer.start2();
                    }
                }
                // The animation view is attached only after a source was chosen, so rows without
                // audio show no animation.
                adapter.activity.audioPlayer.setAnimationView(holder.voiceAnim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
