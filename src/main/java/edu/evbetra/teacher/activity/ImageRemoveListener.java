/*
 * Removes an image from the notice being composed in ClassNoticeAddActivity. If the notice is then
 * left with no text, images or voice recordings, it disables the confirm button and marks the
 * content empty.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.view.View;

class ImageRemoveListener implements View.OnClickListener {
    final ClassNoticeAddActivity.ImageGridAdapter adapter;
    final int position;

    ImageRemoveListener(ClassNoticeAddActivity.ImageGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        // position is the index captured when the listener was built; removal shifts later
        // entries, so rows need freshly bound listeners after the adapter refreshes.
        adapter.imagePaths.remove(position);
        adapter.notifyDataSetChanged();
        // Text counts as empty after trimming; this listener only disables the button and never
        // enables it.
        if (TextUtils.isEmpty(adapter.activity.contentEdit.getText().toString().trim()) && adapter.activity.noticeItem.img.size() == 0 && adapter.activity.noticeItem.voice.size() == 0) {
            adapter.activity.setConfirmButtonState(false);
            adapter.activity.isContentEmpty = true;
        }
    }
}
