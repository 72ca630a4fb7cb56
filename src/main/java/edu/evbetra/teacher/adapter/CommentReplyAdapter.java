/*
 * Renders the replies of one comment as HTML-formatted lines and reports row taps, together with
 * the parent comment, to a ReplyListener. The rows come from article.reply_data, and setArticle
 * swaps both the parent and the list, so what is shown and what is reported stay from the same
 * comment. Each bound row gets a ReplyClickListener, which reads the adapter's listener and
 * article at click time.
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
import edu.evbetra.teacher.model.DataArticleItem;

public class CommentReplyAdapter extends ListRecyclerAdapter<ArticleCommentInfo.ReplyDataItem,
        CommentReplyAdapter.ReplyViewHolder> {
    private Context context;
    ReplyListener listener;
    DataArticleItem article;

    public CommentReplyAdapter(DataArticleItem article, Context context) {
        // Dereferences article at once, so a non-null parent comment is required.
        super(article.reply_data);
        this.article = article;
        this.context = context;
    }

    public void setArticle(DataArticleItem article) {
        this.article = article;
        this.replaceItems(article.reply_data);
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView contentView;

        public ReplyViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_replay_name);
            contentView = (TextView) view.findViewById(R.id.tv_replay_content);
        }
    }

    public interface ReplyListener {
        /**
         * originalPosition is the tapped row's position within this adapter.
         */
        void onReplyClick(int originalPosition, DataArticleItem article);
    }

    @Override
    protected ReplyViewHolder newViewHolder(View view) {
        return new ReplyViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_inner_comment;
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder viewHolder, int position) {
        ArticleCommentInfo.ReplyDataItem replyDataItem = items.get(position);
        String replyContent;
        // Without a reply target (null or empty), the two-argument single-comment string is used;
        // otherwise the three-argument string names both the author and the person replied to.
        if (TextUtils.isEmpty(replyDataItem.reply_realname)) {
            replyContent = context.getString(R.string.parent_single_comment, replyDataItem.realname, replyDataItem.content);
        } else {
            replyContent = context.getString(R.string.parent_comment_reply, replyDataItem.realname, replyDataItem.reply_realname, replyDataItem.content);
        }
        // The string resource may contain markup, so it is passed through fromHtml; contentView is
        // not filled here.
        viewHolder.nameView.setText(HtmlUtils.fromHtml(replyContent));
        // The listener captures the position this row was bound at.
        viewHolder.itemView.setOnClickListener(new ReplyClickListener(this, position));
    }

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }
}
