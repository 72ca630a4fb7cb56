/*
 * Starts, stops or switches voice playback when an item's play control is clicked, using
 * adapter.selectedPosition (-1 when nothing was selected) to find the previous item. Clicking the
 * selected item flips its playing flag. Clicking another item marks it playing, clears the old one
 * and refreshes both rows. playVoice then receives the new and previous items.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.model.FollowReadInfo;

/**
 * Follow read content item play status click listener
 */
class FollowReadItemPlayListener implements View.OnClickListener {

    private final FollowReadActivity.ReadAdapter adapter;
    private final int position;
    private final FollowReadInfo.RetListItem item;

    FollowReadItemPlayListener(FollowReadActivity.ReadAdapter adapter, int position, FollowReadInfo.RetListItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    public void onClick(View v) {
        if (adapter.selectedPosition == position) {
            adapter.items.get(position).playing = !item.playing;
            adapter.notifyItemChanged(position);
        } else {
            adapter.items.get(position).playing = true;
            if (adapter.selectedPosition != -1) {
                adapter.items.get(adapter.selectedPosition).playing = false;
            }
            adapter.notifyItemChanged(position);
            if (adapter.selectedPosition != -1) {
                adapter.notifyItemChanged(adapter.selectedPosition);
            }
        }
        FollowReadInfo.RetListItem item = adapter.items.get(position);
        FollowReadInfo.RetListItem preItem = null;
        if (adapter.selectedPosition != -1) {
            preItem = adapter.items.get(adapter.selectedPosition);
        }
        adapter.playVoice(item, preItem);
        // This is updated only after preItem has been read; otherwise the previous item could no
        // longer be found.
        adapter.selectedPosition = position;
    }
}
