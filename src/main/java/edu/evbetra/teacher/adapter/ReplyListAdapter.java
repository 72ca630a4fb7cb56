/*
 * Shows the replies of one comment, each as HTML built from a string resource. Names and content
 * are HTML-escaped first, so a "<" typed by a user shows as text instead of being read as a tag. A
 * tap builds a ReplyDataItem holding only the reply id and author name and passes it to the
 * listener from setOnReplySelectedListener. Rows come from the base ListRecyclerAdapter's items.
 */
package edu.evbetra.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import edu.evbetra.library.adapter.ListRecyclerAdapter;
import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ArticleCommentInfo;
import edu.evbetra.teacher.model.OneCommentDetailInfo;

/**
 * Lists the replies of one comment; a tap on a reply hands it to the OnReplySelectedListener.
 */
public class ReplyListAdapter extends ListRecyclerAdapter<OneCommentDetailInfo.ReplyData, ReplyListAdapter.ReplyViewHolder> {

    public interface OnReplySelectedListener {
        void onReplySelected(ArticleCommentInfo.ReplyDataItem dataItem);
    }

    private final Context context;
    private OnReplySelectedListener listener;

    public ReplyListAdapter(Context context) {
        // No items are given at construction.
        super(null);
        this.context = context;
    }

    public void setOnReplySelectedListener(OnReplySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected ReplyViewHolder newViewHolder(View itemView) {
        return new ReplyViewHolder(itemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_notice_reply;
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        final OneCommentDetailInfo.ReplyData reply = items.get(position);
        String text;
        // An empty reply_realname means a plain comment showing author and content. Otherwise the
        // "author replies to reply_realname" template is used with three arguments.
        if (TextUtils.isEmpty(reply.reply_realname)) {
            text = context.getString(R.string.parent_single_comment,
                    TextUtils.htmlEncode(reply.realname), TextUtils.htmlEncode(reply.content));
        } else {
            text = context.getString(R.string.parent_comment_reply, TextUtils.htmlEncode(reply.realname),
                    TextUtils.htmlEncode(reply.reply_realname), TextUtils.htmlEncode(reply.content));
        }
        holder.replyView.setText(HtmlUtils.fromHtml(text));
        // A new click listener is set on every bind. The listener field is read at tap time, so
        // one set after binding still receives taps, and with none set taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // ReplyDataItem is an inner class, so it needs an enclosing ArticleCommentInfo
                    // instance. Only reply_id and realname are filled.
                    ArticleCommentInfo.ReplyDataItem item = new ArticleCommentInfo().new ReplyDataItem();
                    item.reply_id = reply.reply_id;
                    item.realname = reply.realname;
                    listener.onReplySelected(item);
                }
            }
        });
    }

    static class ReplyViewHolder extends RecyclerView.ViewHolder {
        final TextView replyView;

        ReplyViewHolder(View itemView) {
            super(itemView);
            replyView = (TextView) itemView.findViewById(R.id.tv_reply);
        }
    }
}
