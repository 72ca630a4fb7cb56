/*
 * Removes a voice recording from the notice being composed in ClassNoticeAddActivity. It disables
 * the confirm button when the notice is left with no trimmed text, images or recordings, and it
 * clears voiceLimitReached.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.view.View;

class VoiceRemoveListener implements View.OnClickListener {
    final ClassNoticeAddActivity.VoiceRecordAdapter adapter;
    final int position;

    VoiceRemoveListener(ClassNoticeAddActivity.VoiceRecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        // position is the index captured when the listener was built; removal shifts later
        // recordings, so rows need freshly bound listeners after the refresh.
        adapter.activity.noticeItem.voice.remove(position);
        adapter.notifyDataSetChanged();
        if (TextUtils.isEmpty(adapter.activity.contentEdit.getText().toString().trim()) && adapter.activity.noticeItem.img.size() == 0 && adapter.activity.noticeItem.voice.size() == 0) {
            adapter.activity.setConfirmButtonState(false);
            adapter.activity.isContentEmpty = true;
        }
        // The flag is cleared on every removal, whether or not the notice became empty.
        adapter.activity.voiceLimitReached = false;
    }
}
