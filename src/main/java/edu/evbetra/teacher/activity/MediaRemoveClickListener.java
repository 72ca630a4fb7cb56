/*
 * Removes one image from the grid adapter. If the notice then has no text, no images and no voice,
 * it also disables the confirm button and marks the content as empty.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.view.View;

/**
 * 插入图片删除图标
 */
class MediaRemoveClickListener implements View.OnClickListener {
    final ClassNoticeAddActivity.ImageGridAdapter adapter;
    final int position;

    MediaRemoveClickListener(ClassNoticeAddActivity.ImageGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The list index is one less than the grid position; for example, the cell at position 3
        // removes entry 2.
        adapter.imagePaths.remove(position - 1);
        adapter.notifyDataSetChanged();

        if (TextUtils.isEmpty(adapter.activity.contentEdit.getText()
                .toString().trim())
                && adapter.activity.noticeItem.img.size() == 0
                && adapter.activity.noticeItem.voice.size() == 0) {
            // 既没有语音也没有文字，也没有图片
            adapter.activity.setConfirmButtonState(false);
            adapter.activity.isContentEmpty = true;
        }
    }
}
