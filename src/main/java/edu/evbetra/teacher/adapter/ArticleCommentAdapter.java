/*
 * Binds article comments to rows, each with a nested reply list driven by a CommentReplyAdapter.
 * Rows whose content is empty are drawn as blank placeholders. A tap on a row goes through
 * ArticleClickListener to onReplyRequested. A tap on a reply comes back through onReplyClick,
 * which this class implements, and goes out as onReplySubmit with the comment and reply ids. When
 * a reply request is answered, updateReplies swaps the reply data of one row and rebinds it.
 */
package edu.evbetra.teacher.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.library.adapter.ListRecyclerAdapter;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.model.ArticleCommentInfo;
import edu.evbetra.teacher.model.ArticleReplyInfo;
import edu.evbetra.teacher.model.DataArticleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArticleCommentAdapter extends ListRecyclerAdapter<DataArticleItem, ArticleCommentAdapter.ArticleViewHolder> implements CommentReplyAdapter.ReplyListener {
    public interface ArticleCommentListener {
        void onReplyRequested(int index, DataArticleItem item);

        void onReplySubmit(int index, int commentId, long replyId, String nickname);
    }

    /**
     * Package-private so ArticleClickListener can read it at click time.
     */
    ArticleCommentListener listener;
    /**
     * Set only in setListener; reply adapters created before that receive null.
     */
    private Context context;

    public ArticleCommentAdapter(Collection<DataArticleItem> items) {
        super(items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_comment_article;
    }

    @Override
    protected ArticleViewHolder newViewHolder(View convertView) {
        return new ArticleViewHolder(convertView);
    }

    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView repliesList;
        public SimpleDraweeView avatar;
        public TextView replyCount;
        public TextView publishTime;
        public TextView content;
        public TextView newReply;
        public LinearLayout clickArea;

        public ArticleViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            repliesList = (RecyclerView) itemView.findViewById(R.id.lv_item_homework1_content);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sv_teacher_image);
            replyCount = (TextView) itemView.findViewById(R.id.tv_reply_count);
            publishTime = (TextView) itemView.findViewById(R.id.tv_publish_time);
            content = (TextView) itemView.findViewById(R.id.tv_comment_content);
            newReply = (TextView) itemView.findViewById(R.id.tv_new_reply);
            clickArea = (LinearLayout) itemView.findViewById(R.id.ll_click);
        }
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder viewHolder, int position) {
        final DataArticleItem item = items.get(position);
        // An item with empty content is a blank placeholder row. Avatar, new-reply marker and
        // count are hidden, and title, content and click listener are cleared.
        if (TextUtils.isEmpty(item.content)) { // 空白占位view
            viewHolder.avatar.setVisibility(View.GONE);
            viewHolder.newReply.setVisibility(View.GONE);
            viewHolder.replyCount.setVisibility(View.GONE);
            viewHolder.title.setText("");
            viewHolder.content.setText("");
            viewHolder.itemView.setOnClickListener(null);
        } else {
            // newReply is not set here; the reply_data check below sets it.
            viewHolder.avatar.setVisibility(View.VISIBLE);
            viewHolder.replyCount.setVisibility(View.VISIBLE);
            viewHolder.title.setText(item.realname);

            String avatarURL = item.avatar_url;
            if (!TextUtils.isEmpty(avatarURL))
                viewHolder.avatar.setImageURI(Uri.parse(avatarURL));
            else
                viewHolder.avatar.setImageURI(Uri.parse("res://" + CommonUtils.getPackageName() + "/" + R.drawable.default_avatar_img));

            viewHolder.content.setText(item.content);
            viewHolder.replyCount.setText("" + item.reply_count);

            // Parses create_time, which carries milliseconds, and shows only month, day and time.
            // If parsing fails, the view keeps whatever text it had from an earlier bind.
            SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            SimpleDateFormat format = new SimpleDateFormat("MM-dd  HH:mm");
            try {
                viewHolder.publishTime.setText(format.format(oldFormat.parse(item.create_time)));
            } catch (Exception e) {
                // ignored
            }

            // The new-reply marker shows whenever the item has at least one reply.
            if (item.reply_data == null || item.reply_data.size() == 0) {
                viewHolder.newReply.setVisibility(View.GONE);
            } else {
                viewHolder.newReply.setVisibility(View.VISIBLE);
            }


            RecyclerView repliesList = viewHolder.repliesList;
            // A recycled holder keeps its reply adapter and only receives the new article, so the
            // layout manager and reply listener are set once per holder.
            if (repliesList.getAdapter() == null) {
                CommentReplyAdapter replyAdapter = new CommentReplyAdapter(item, context);
                replyAdapter.setListener(this);
                repliesList.setLayoutManager(new LinearLayoutManager(viewHolder.itemView.getContext()));
                repliesList.setAdapter(replyAdapter);
            } else {
                ((CommentReplyAdapter) repliesList.getAdapter()).setArticle(item);
            }

            // Replaces the reply_count text set above with the size of reply_data, or 0 when it is
            // null.
            viewHolder.replyCount.setText("" + (item.reply_data == null ? 0 : item.reply_data.size()));
            // The listener holds the position from this bind.
            viewHolder.itemView.setOnClickListener(new ArticleClickListener(this, position, item));

        }
    }

    @Override
    public void onReplyClick(int replyPosition, DataArticleItem item) {
        if (listener != null) {
            // indexOf returns the first item equal to the article, and replyPosition indexes that
            // article's reply_data.
            int index = items.indexOf(item);
            ArticleCommentInfo.ReplyDataItem replyItem = item.reply_data.get(replyPosition);
            listener.onReplySubmit(index, item.comment_id, replyItem.reply_id, replyItem.realname);
        }
    }

    /**
     * index must be a valid row. The item's reply list is created if absent, then cleared and
     * refilled in place; null data leaves it empty. notifyItemChanged rebinds the row, which hands
     * the same item to its reply adapter.
     */
    public void updateReplies(int index, ArticleReplyInfo replyInfo) {
        DataArticleItem item = items.get(index);
        List<ArticleCommentInfo.ReplyDataItem> reply_data = item.reply_data;
        if (reply_data == null) {
            reply_data = new ArrayList<>();
            item.reply_data = reply_data;
        }
        reply_data.clear();
        if (replyInfo.data != null)
            reply_data.addAll(replyInfo.data);
        notifyItemChanged(index);
    }

    public void setListener(ArticleCommentListener listener) {
        this.listener = listener;
        // The listener must also be a Context, or the cast throws ClassCastException. Call this
        // before rows bind so the reply adapters get the context.
        context = (Context) listener;
    }
}
