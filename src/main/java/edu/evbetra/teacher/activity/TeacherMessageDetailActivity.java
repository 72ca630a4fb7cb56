/*
 * Shows one comment thread: it loads a single comment by the "comment_id" intent extra and fills
 * in the commented article (cover, title, time), the commenter (avatar, name, reply time, text)
 * and a list of replies. When the "notified" extra is false it also reports the message identified
 * by "message_id" as checked. The send button posts the typed text through one of two comment
 * actions, and tapping the article card opens a lesson or an article screen, both chosen by
 * messageType. The request objects and messageItem are created in initData and read or filled
 * later, so initData must run before initViews and before any click. Each network result is handed
 * to a subscriber object that is given this activity.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.FetchOneCommentInput;
import edu.evbetra.teacher.model.MessageListInfo;
import edu.evbetra.teacher.model.OneCommentDetailInfo;
import edu.evbetra.teacher.model.ReportMessageCheckedInput;
import edu.evbetra.teacher.model.SendCommentInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherMessageDetailActivity  extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView coverImage;
    private TextView titleView;
    private TextView timeView;

    private SimpleDraweeView avatarImage;
    private TextView nameView;
    private TextView replyTimeView;
    private TextView contentView;

    /**
     * Only read in this class, by onClick; when it is null both "news".equals and "lesson".equals
     * are false, so sending goes through sendComment and the article card opens
     * ArticleDetailActivity.
     */
    String messageType;
    private RelativeLayout articleLayout;
    EditText commentInput;
    /**
     * Passed as the "id" extra to ResourceWeikeDetailActivity only when messageType is "lesson";
     * as an int field it starts at 0.
     */
    int resourceId;
    TextView sendView;
    /**
     * Created empty in initData and filled with the article image, id and title by
     * showCommentDetail; it is the "content" extra for ArticleDetailActivity, so before the detail
     * arrives that screen gets an item with default fields.
     */
    private MessageListInfo.DataMessageItem messageItem;

    FetchOneCommentInput fetchCommentInput;
    private ReplyAdapter replyAdapter;
    private ReportMessageCheckedInput reportInput;

    SendCommentInput sendInput;
    /**
     * Defaults to true when the extra is absent, so the checked report is sent only when the
     * caller passes false explicitly.
     */
    private boolean notified;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_message_detail;
    }

    @Override
    protected void initData() {
        fetchCommentInput = new FetchOneCommentInput();
        reportInput = new ReportMessageCheckedInput();
        sendInput = new SendCommentInput();
        // A missing extra yields 0, which then goes into the report and fetch requests as is.
        int messageId = getIntent().getIntExtra("message_id", 0);
        reportInput.id = messageId;
        int commentId = getIntent().getIntExtra("comment_id", 0);
        fetchCommentInput.comment_id = commentId;
        notified = getIntent().getBooleanExtra("notified", true);
        // Both send paths reuse this id; for example comment id 42 gives "comment_42".
        sendInput.id = "comment_" + commentId;
        messageItem = new MessageListInfo.DataMessageItem();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(
                new MessageDetailBackClickListener(this));
        // This local shadows the titleView field: it is the toolbar title, while the field, bound
        // in bindViews, shows the article name.
        TextView titleView = (TextView) findViewById(R.id.teacher_title_content);
        titleView.setText(getString(R.string.information_detail));
    }

    @Override
    protected void initViews() {
        bindViews();
        // Needs fetchCommentInput from initData; the loading dialog shown by fetchComment covers
        // the request until its subscriber handles the result.
        fetchComment(fetchCommentInput);
        if (!notified) {
            reportMessageChecked(reportInput);
        }
    }

    private void bindViews() {
        coverImage = (SimpleDraweeView) findViewById(R.id.sd_cover);
        avatarImage = (SimpleDraweeView) findViewById(R.id.user_avatar);

        replyTimeView = (TextView) findViewById(R.id.reply_time);
        timeView = (TextView) findViewById(R.id.tv_time);
        nameView = (TextView) findViewById(R.id.tv_name);
        contentView = (TextView) findViewById(R.id.tv_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        articleLayout = (RelativeLayout) findViewById(R.id.rl_article);
        commentInput = (EditText) findViewById(R.id.et_recommend);
        sendView = (TextView) findViewById(R.id.tv_send);
        articleLayout.setOnClickListener(this);
        sendView.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.lv_item_homework1_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty mutable list because updateReplies clears and refills this same
        // list in place instead of replacing it.
        replyAdapter = new ReplyAdapter(this, new ArrayList<OneCommentDetailInfo.ReplyData>());
        recyclerView.setAdapter(replyAdapter);

        commentInput.addTextChangedListener(new CommentTextWatcher(this));
    }

    /**
     * Expects both comment_obj (the article) and data (the comment) to be non-null; images are set
     * only for non-empty URLs, so an empty URL leaves the view unchanged, and the article fields
     * are also copied into messageItem for the article-card click.
     */
    void showCommentDetail(OneCommentDetailInfo detailInfo) {
        if (!TextUtils.isEmpty(detailInfo.comment_obj.abstract_img)) {
            coverImage.setImageURI(Uri.parse(detailInfo.comment_obj.abstract_img));
        }
        titleView.setText(detailInfo.comment_obj.name);
        timeView.setText(CommonUtils.formatDate(detailInfo.comment_obj.create_time));
        if (!TextUtils.isEmpty(detailInfo.data.avatar_url)) {
            avatarImage.setImageURI(Uri.parse(detailInfo.data.avatar_url));
        }
        nameView.setText(detailInfo.data.realname);

        replyTimeView.setText(CommonUtils.formatDateMinute(detailInfo.data.create_time));
        contentView.setText(detailInfo.data.content);
        messageItem.abstract_img = detailInfo.comment_obj.abstract_img;
        messageItem.id = detailInfo.comment_obj.id;
        messageItem.title = detailInfo.comment_obj.name;
        // A null reply_data is ignored by updateReplies, so the replies already shown stay.
        replyAdapter.updateReplies(detailInfo.data.reply_data);
    }

    /**
     * Runs the request on the IO scheduler and delivers the response on the main thread, where
     * MessageDetailSubscriber handles it.
     */
    private void reportMessageChecked(ReportMessageCheckedInput input) {
        ApiClient.getService()
                .reportMessageChecked(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MessageDetailSubscriber(this));
    }

    /**
     * Used when messageType is "news"; differs from sendComment only in the action "set_comment"
     * and the subscriber class.
     */
    private void sendNews(SendCommentInput sendCommentInput) {
        // The emptiness check uses the trimmed text but the untrimmed text is sent, so "  hi " is
        // posted with its spaces while "   " only shows the toast.
        if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
            showToast(R.string.resource_search_input);
        } else {
            sendCommentInput.content = commentInput.getText().toString();
            sendCommentInput.action = "set_comment";
            ApiClient.getService()
                    .postArticleComment(sendCommentInput.toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SendCommentHintSubscriber(this));
        }
    }

    /**
     * The default send path, using the action "setcomment" and MessageSendCommentSubscriber; the
     * same sendInput object, and so the same "comment_" id, is reused on every send.
     */
    private void sendComment(SendCommentInput sendCommentInput) {
        if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
            showToast(R.string.resource_search_input);
        } else {
            sendCommentInput.content = commentInput.getText().toString();
            sendCommentInput.action = "setcomment";
            ApiClient.getService()
                    .postArticleComment(sendCommentInput.toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MessageSendCommentSubscriber(this));
        }
    }

    void fetchComment(FetchOneCommentInput input) {
        showLoadingDialog(R.string.loading);
        ApiClient.getService()
                .getOneCommentDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OneCommentDetailSubscriber(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // "news".equals is null-safe, so an unset messageType falls through to
                // sendComment.
                if ("news".equals(messageType)) {
                    sendNews(sendInput);
                } else {
                    sendComment(sendInput);
                }
                break;
            case R.id.rl_article:
                Intent intent = new Intent();
                if ("lesson".equals(messageType)) {
                    intent.setClass(this, ResourceWeikeDetailActivity.class);
                    intent.putExtra("id", resourceId);
                } else {
                    intent.setClass(this, ArticleDetailActivity.class);
                    intent.putExtra("content", messageItem);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Escapes names and comment text before they go into the HTML reply templates, so user text is
     * shown literally rather than read as markup; null stays null.
     */
    private static String htmlEncode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    class ReplyAdapter extends RecyclerView.Adapter {
        private List<OneCommentDetailInfo.ReplyData> replies;
        private Context context;
        final TeacherMessageDetailActivity activity = TeacherMessageDetailActivity.this;

        private ReplyAdapter(Context context, List<OneCommentDetailInfo.ReplyData> replies) {
            this.context = context;
            this.replies = replies;
        }

        /**
         * A null list is ignored; otherwise the adapter's own list is emptied, given every new
         * reply and fully redrawn with notifyDataSetChanged.
         */
        private void updateReplies(List<OneCommentDetailInfo.ReplyData> replies) {
            if (replies == null) {
                return;
            }
            this.replies.clear();
            this.replies.addAll(replies);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newReplyViewHolder(parent, viewType);
        }

        public ReplyViewHolder newReplyViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_notice_reply, parent, false);
            return new ReplyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindReply((ReplyViewHolder) holder, position);
        }

        /**
         * An empty reply_realname marks a plain comment, formatted with the two-argument template;
         * otherwise the three-argument template names both the replier and the person replied to,
         * e.g. realname, reply_realname and content go in that order. The escaped values fill the
         * template, then fromHtml renders the template's own markup.
         */
        public void bindReply(ReplyViewHolder ViewHolder, int position) {
            OneCommentDetailInfo.ReplyData reply = replies.get(position);
            // Null entries in the list are skipped, and no text or listener is set for that row.
            if (reply == null) {
                return;
            }
            String commentContent;
            if (TextUtils.isEmpty(reply.reply_realname)) {
                commentContent = getString(R.string.parent_single_comment,
                        htmlEncode(reply.realname), htmlEncode(reply.content));
            } else {
                commentContent = getString(R.string.parent_comment_reply, htmlEncode(reply.realname),
                        htmlEncode(reply.reply_realname), htmlEncode(reply.content));
            }
            ViewHolder.replyView.setText(HtmlUtils.fromHtml(commentContent));
            // A new listener is made on every bind and carries this adapter and the row's reply.
            ViewHolder.replyView.setOnClickListener(new ReplyClickListener(this, reply));
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, although the constructor call in bindViews always passes
            // a non-null one.
            return replies == null ? 0 : replies.size();
        }
    }

    private class ReplyViewHolder extends RecyclerView.ViewHolder {
        private TextView replyView;
        private ReplyViewHolder(View itemView) {
            super(itemView);
            replyView = (TextView) itemView.findViewById(R.id.tv_reply);
        }
    }
}
