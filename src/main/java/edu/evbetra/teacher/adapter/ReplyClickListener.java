/*
 * Forwards a tap on a reply row to the adapter's ReplyListener with the bound position and the
 * adapter's current parent comment, and does nothing when no listener is set.
 */
package edu.evbetra.teacher.adapter;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {
    final CommentReplyAdapter adapter;
    final int position;
    ReplyClickListener(CommentReplyAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            // The article is read at click time, so it reflects the latest setArticle call.
            this.adapter.listener.onReplyClick(this.position, this.adapter.article);
        }
    }
}
