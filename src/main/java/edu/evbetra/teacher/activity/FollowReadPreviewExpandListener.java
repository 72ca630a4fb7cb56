/*
 * Expands or collapses a preview item's title text on click. More than four laid-out lines
 * collapses it to four ellipsized lines with a down arrow; otherwise the text is shown in full
 * with an up arrow. The item's mArrow flag stores the outcome and is true when expanded.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.FollowReadInfo;

/**
 * Follow List expand collapse click listener
 */
class FollowReadPreviewExpandListener implements View.OnClickListener {

    private final FollowReadPreviewActivity.PreviewAdapter adapter;
    private final FollowReadPreviewActivity.PreviewAdapter.ItemViewHolder holder;
    private final FollowReadInfo.RetListItem item;

    FollowReadPreviewExpandListener(FollowReadPreviewActivity.PreviewAdapter adapter, FollowReadPreviewActivity.PreviewAdapter.ItemViewHolder holder, FollowReadInfo.RetListItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (holder.titleContent.getLineCount() > 4) {
            holder.titleContent.setLines(4);
            holder.titleContent.setEllipsize(TextUtils.TruncateAt.END);
            holder.pullMoreIcon.setBackgroundResource(R.drawable.down_arrow);
            item.mArrow = false;
        } else {

            // Clears single-line mode and the ellipsis so the text can wrap to its full length.
            holder.titleContent.setSingleLine(false);
            holder.titleContent.setEllipsize(null);
            holder.pullMoreIcon.setBackgroundResource(R.drawable.up_arrow);
            item.mArrow = true;
        }
    }
}
