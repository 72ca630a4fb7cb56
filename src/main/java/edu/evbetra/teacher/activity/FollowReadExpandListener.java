/*
 * Toggles a follow-read list item's text between a four-line ellipsized preview and its full
 * length. It swaps the arrow icon to match and records the state in the item model's mArrow flag.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.FollowReadInfo;

/**
 * Follow read content item expand collapse click listener
 */
class FollowReadExpandListener implements View.OnClickListener {

    private final FollowReadActivity.ReadAdapter.ItemHolder holder;
    private final FollowReadInfo.RetListItem item;
    private final FollowReadActivity.ReadAdapter adapter;

    FollowReadExpandListener(FollowReadActivity.ReadAdapter adapter, FollowReadActivity.ReadAdapter.ItemHolder holder, FollowReadInfo.RetListItem item) {
        this.holder = holder;
        this.item = item;
        this.adapter = adapter;
    }

    public void onClick(View v) {
        // More than four laid-out lines is treated as expanded, so this click collapses the text.
        // Any other count, including exactly four, expands it.
        if (holder.contentView.getLineCount() > 4) {
            holder.contentView.setLines(4);
            holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
            holder.arrowView.setBackgroundResource(R.drawable.down_arrow);
            item.mArrow = false;
        } else {
            holder.contentView.setSingleLine(false);
            holder.contentView.setEllipsize(null);
            holder.arrowView.setBackgroundResource(R.drawable.up_arrow);
            item.mArrow = true;
        }
    }

}
