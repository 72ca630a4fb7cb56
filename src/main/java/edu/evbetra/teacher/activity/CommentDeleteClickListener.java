/*
 * Wires the delete button of one comment row to a delete request that carries that comment's id,
 * sent through the adapter's activity.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.model.CurrentPageItem;
import edu.evbetra.teacher.model.OpetateCommentInput;

class CommentDeleteClickListener implements View.OnClickListener {
    final ResourceWeikeDetailActivity.CommentAdapter adapter;
    final CurrentPageItem comment;

    CommentDeleteClickListener(ResourceWeikeDetailActivity.CommentAdapter adapter, CurrentPageItem comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        // Only comment_id is filled in before the input is handed to deleteComment.
        OpetateCommentInput input = new OpetateCommentInput();
        input.comment_id = comment.comment_id;
        adapter.activity.deleteComment(input);
    }
}
