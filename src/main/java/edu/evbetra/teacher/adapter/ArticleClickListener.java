/*
 * Forwards a tap on a comment row to the adapter's onReplyRequested, with the position and item
 * captured at bind time. The listener is read at click time, so one set after binding still gets
 * taps, and taps are dropped while it is null.
 */
package edu.evbetra.teacher.adapter;

import android.view.View;

import edu.evbetra.teacher.model.DataArticleItem;

class ArticleClickListener implements View.OnClickListener {
    final ArticleCommentAdapter adapter;
    final int position;
    final DataArticleItem item;

    ArticleClickListener(ArticleCommentAdapter commentAdapter, int pos, DataArticleItem commentItem) {
        adapter = commentAdapter;
        position = pos;
        item = commentItem;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onReplyRequested(position, item);
        }
    }
}
