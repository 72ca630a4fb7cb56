/*
 * Toggles whether a follow-read item is chosen. It flips isChecked on the adapter's item at this
 * position, updates the holder's checkbox and label, and adds or removes the entry in the
 * activity's checkedItems map, keyed by item id. The preview button then shows the new count of
 * chosen items.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.FollowReadInfo;

/**
 * Follow read content item checked status click listener
 */
class FollowReadItemCheckListener implements View.OnClickListener {

    private final FollowReadActivity.ReadAdapter adapter;
    private final FollowReadInfo.RetListItem item;
    private final int position;
    private final FollowReadActivity.ReadAdapter.ItemHolder holder;

    FollowReadItemCheckListener(FollowReadActivity.ReadAdapter adapter, FollowReadInfo.RetListItem item, int position, FollowReadActivity.ReadAdapter.ItemHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A fresh RetListItem is filled with the id, name, summary and voice file, so the map
        // holds its own object rather than the adapter's list entry.
        FollowReadInfo.RetListItem retListItem = new FollowReadInfo.RetListItem();
        if (item.isChecked) {
            adapter.items.get(position).isChecked = false;
            retListItem.id = item.id;
            retListItem.name = item.name;
            retListItem.summary = item.summary;
            retListItem.voice_file = item.voice_file;
            holder.checkBox.setChecked(false);
            holder.addTaskView.setText(R.string.add_follow_text);
            adapter.activity.checkedItems.remove(Long.valueOf(item.id));
        } else {
            adapter.items.get(position).isChecked = true;
            retListItem.id = item.id;
            retListItem.name = item.name;
            retListItem.summary = item.summary;
            retListItem.voice_file = item.voice_file;
            // createtime is set only when the item is added and records when it was picked;
            // FollowReadPreviewComparator orders items by this field.
            retListItem.createtime = System.currentTimeMillis();
            holder.checkBox.setChecked(true);
            holder.addTaskView.setText(R.string.finish_follow_text);
            adapter.activity.checkedItems.put(item.id, retListItem);
        }
        adapter.activity.previewButton.setText(adapter.context.getString(R.string.check_home_follow, adapter.activity.checkedItems.size()));
    }
}
