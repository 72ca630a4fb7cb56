/*
 * Prepares the comment input so the next sent comment becomes a reply to the given reply. It sets
 * the send target id, shows the replied person's name in the hint and opens the keyboard.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.library.util.KeyboardUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.OneCommentDetailInfo;

class ReplyClickListener implements View.OnClickListener {

    final private TeacherMessageDetailActivity.ReplyAdapter owner;
    final private OneCommentDetailInfo.ReplyData reply;

    ReplyClickListener(TeacherMessageDetailActivity.ReplyAdapter owner, OneCommentDetailInfo.ReplyData reply) {
        this.owner = owner;
        this.reply = reply;
    }

    @Override
    public void onClick(View view) {
        // The target id is "reply_" followed by the reply id, for example "reply_42".
        owner.activity.sendInput.id = "reply_" + reply.reply_id;

        owner.activity.commentInput.setHint(
                owner.activity.getString(R.string.article_reply_hint) + " " + reply.realname);

        KeyboardUtils.showKeyboard(owner.activity.commentInput);
    }
}
