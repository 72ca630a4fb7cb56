/*
 * Returns the activity's previewItems to the caller under the extra "preview" with result code
 * 1001, then finishes. FollowReadPreviewRemoveListener uses the same key and code when the last
 * item is removed.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

/**
 * Confirm button click listener, returns the previewed items
 */
class FollowReadPreviewConfirmListener implements View.OnClickListener {

    private final FollowReadPreviewActivity activity;

    FollowReadPreviewConfirmListener(FollowReadPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("preview", (Serializable) activity.previewItems);
        activity.setResult(1001, intent);
        activity.finish();
    }
}
