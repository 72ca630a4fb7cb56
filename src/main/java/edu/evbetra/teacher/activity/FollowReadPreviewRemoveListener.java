/*
 * Removes one previewed item from the adapter's list, by index, and from the activity's
 * previewItems map, by id. Removing the last remaining item also returns previewItems under
 * "preview" with result 1001 and finishes, just as confirming does.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.model.FollowReadInfo;

import java.io.Serializable;

/**
 * Remove button click listener for a previewed item
 */
class FollowReadPreviewRemoveListener implements View.OnClickListener {

    private final FollowReadPreviewActivity.PreviewAdapter adapter;
    private final int index;
    private final FollowReadInfo.RetListItem item;

    FollowReadPreviewRemoveListener(FollowReadPreviewActivity.PreviewAdapter adapter, int index, FollowReadInfo.RetListItem item) {
        this.adapter = adapter;
        this.index = index;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The size is checked before removal, so 1 here means the list is about to become empty.
        if (adapter.items.size() == 1) {
            adapter.items.remove(index);
            adapter.activity.previewItems.remove(Long.valueOf(item.id));
            intent = new Intent();
            intent.putExtra("preview", (Serializable) adapter.activity.previewItems);
            adapter.activity.setResult(1001, intent);
            adapter.activity.finish();
        } else {
            adapter.items.remove(index);
            adapter.activity.previewItems.remove(Long.valueOf(item.id));
        }
        adapter.notifyDataSetChanged();

    }
}
