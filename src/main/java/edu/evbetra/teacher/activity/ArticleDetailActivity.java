/*
 * Shows one article passed in as a serializable extra, loads its full body and a paged comment
 * list, and lets the user post comments, reply to comments and share the article through a popup.
 * initData must run before initListeners and initViews, because both dereference article. Network
 * calls run on the IO scheduler, and their results come back on the main thread to subscriber
 * classes that receive this activity. Comments and replies share commentInput, whose id prefix
 * ("resource_", "comment_" or "reply_") is switched by the reply callbacks so that the next send
 * goes to the chosen target.
 */
package edu.evbetra.teacher.activity;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import edu.evbetra.library.model.RefreshMode;
import edu.evbetra.library.util.KeyboardUtils;
import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.library.view.recyclerview.IRecyclerView;
import edu.evbetra.library.view.recyclerview.LoadMoreFooterView;
import edu.evbetra.library.view.recyclerview.OnLoadMoreListener;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.adapter.ArticleCommentAdapter;
import edu.evbetra.teacher.model.AritcleReplyInput;
import edu.evbetra.teacher.model.ArticleCommentInput;
import edu.evbetra.teacher.model.ArticleDetailInput;
import edu.evbetra.teacher.model.DataArticleItem;
import edu.evbetra.teacher.model.MessageListInfo;
import edu.evbetra.teacher.model.SendCommentInput;
import edu.evbetra.teacher.network.ApiClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, ArticleCommentAdapter.ArticleCommentListener {
    MessageListInfo.DataMessageItem article;
    TextView titleView;
    TextView publishTimeView;
    WebView contentWebView;
    IRecyclerView commentRecyclerView;
    TextView commentCountView;
    LinearLayoutManager layoutManager;
    /**
     * initData sets this to 0; onLoadMore sets it to 2 after starting the request, and because
     * results arrive later on the main thread, the subscriber already sees the new value.
     */
    @RefreshMode
    int loadMode;
    LoadMoreFooterView footerView;
    ArticleCommentAdapter commentAdapter;
    /**
     * Reused for every send; its id decides whether the text goes to the article, a comment or a
     * reply.
     */
    SendCommentInput commentInput;
    AritcleReplyInput replyInput;
    private UMImage shareImage;
    private ImageView shareButton;
    /**
     * Comment page requested by loadComments; it starts at 1 and only onLoadMore increments it.
     */
    int page = 1;
    boolean commentsLoaded = false;
    EditText commentEdit;
    boolean replying = false;
    TextView sendView;
    private NestedScrollView scrollView;
    /**
     * Time of the last accepted QQ share click, used for the one-second throttle in onClick.
     */
    private long lastShareClickTime;
    private boolean shareTooFast;
    PopupWindow sharePopup;
    View sharePopupView;
    private ImageView dismissButton;
    private LinearLayout weixinButton;
    private LinearLayout weixinZoneButton;
    private LinearLayout qqButton;
    private LinearLayout qqZoneButton;
    /**
     * Adapter position of the comment being replied to, stored by both reply callbacks.
     */
    int replyPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.teacher_title_refresh);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setBackgroundResource(R.drawable.share_article_content);
        // Converts 20dp to pixels; at density 3.0 the button becomes 60×60 px.
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
        params.height = (int) (density * 20);
        params.width = (int) (density * 20);
        shareButton.setLayoutParams(params);
        commentInput = new SendCommentInput();
        // Posts go to the article by default; the reply callbacks overwrite this id.
        commentInput.id = "resource_" + article.id;
    }

    @Override
    protected void initData() {
        // The key "content" matches the extra written by ArticleClassifyActivity.onItemClick.
        article = (MessageListInfo.DataMessageItem) getIntent().getSerializableExtra("content");
        // The share thumbnail is built once from the article's abstract image URL.
        shareImage = new UMImage(this, article.abstract_img);
        replyInput = new AritcleReplyInput();
        loadMode = 0;
    }

    @Override
    protected void initViews() {
        sendView = (TextView) findViewById(R.id.tv_send);
        commentEdit = (EditText) findViewById(R.id.et_recommend);
        sendView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        publishTimeView = (TextView) findViewById(R.id.tv_publish_time);
        contentWebView = (WebView) findViewById(R.id.tv_article_content);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        initCommentList();
        // Comments and article body are requested in parallel, so their responses can arrive in
        // either order.
        loadComments();
        loadArticle();
        // The check runs after both requests are issued, so it only warns the user.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.network_fail));
        }
        commentEdit.addTextChangedListener(new CommentTextWatcher(this));
        // scrollView is assigned in initCommentList, which must run before this line.
        scrollView.setOnScrollChangeListener(new ArticleScrollListener(this));
    }

    private void initCommentList() {
        commentRecyclerView = (IRecyclerView) findViewById(R.id.rv_news_comment);
        scrollView = (NestedScrollView) findViewById(R.id.nsv_content);
        footerView = (LoadMoreFooterView) commentRecyclerView.getLoadMoreFooterView();
        commentRecyclerView.setOnLoadMoreListener(this);
        layoutManager = new LinearLayoutManager(this);
        commentRecyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the comment list scrolls together with the outer
        // NestedScrollView instead of on its own.
        commentRecyclerView.setNestedScrollingEnabled(false);
        // The adapter starts with no list; the comment subscriber supplies the data.
        commentAdapter = new ArticleCommentAdapter(null);
        commentAdapter.setListener(this);
        commentRecyclerView.setAdapter(commentAdapter);
    }

    private void loadArticle() {
        ArticleDetailInput input = new ArticleDetailInput();
        input.action = "get_news";
        input.id = article.id;
        ApiClient.getService().getArticleDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ArticleDetailSubscriber(this));
    }

    /**
     * Uses the current page; onLoadMore increments it before calling.
     */
    final void loadComments() {
        ArticleCommentInput input = new ArticleCommentInput();
        input.action = "get_news_comment";
        input.resource_id = article.id;
        input.page = page;
        ApiClient.getService().getArticleComments(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ArticleCommentSubscriber(this));
    }

    private void sendComment(SendCommentInput commentInput) {
        // Whitespace-only text is rejected, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
            showToast(R.string.resource_search_input);
            return;
        }
        commentInput.content = commentEdit.getText().toString();
        commentInput.action = "set_comment";
        ApiClient.getService().postArticleComment(commentInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ArticleSendCommentSubscriber(this));
    }

    void loadReplies(AritcleReplyInput replyInput) {
        replyInput.action = "get_news_reply";
        // The page is fixed at 2 on every call; comment_id comes from the last reply callback.
        replyInput.page = 2;
        ApiClient.getService().getArticleReply(replyInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ArticleReplySubscriber(this));
    }

    @Override
    public void onClick(View view) {
        // The share payload is built on every click, including back and send, before the switch
        // picks the action.
        UMWeb web = new UMWeb("https://" + ApiClient.host + "/news/index.html?id=" + article.id);
        web.setThumb(shareImage);
        web.setDescription(article.content);
        web.setTitle(article.title);
        switch (view.getId()) {
            case R.id.iv_dismiss:
                sharePopup.dismiss();
                break;
            case R.id.ll_weixin_zone:
                showLoadingDialog(R.string.loading);
                new ShareAction(this).withMedia(web).
                        setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
                        setCallback(shareCallback)
                        .share();
                break;
            case R.id.ll_qq:
                // Ignore repeated clicks within one second.
                if (System.currentTimeMillis() - lastShareClickTime < 1000) {
                    // Records that the last QQ click was throttled; only the QQ button has this
                    // guard.
                    shareTooFast = true;
                    ToastUtils.showToast(this, R.string.not_to_fast, Gravity.CENTER);
                    return;
                }
                lastShareClickTime = System.currentTimeMillis();
                shareTooFast = false;
                showLoadingDialog(R.string.loading);
                new ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareCallback).share();
                break;
            case R.id.ll_qq_zone:
                showLoadingDialog(R.string.loading);
                new ShareAction(this).withMedia(web).
                        setPlatform(SHARE_MEDIA.QZONE).
                        setCallback(shareCallback)
                        .share();
                break;
            case R.id.ll_weixin:
                showLoadingDialog(R.string.loading);
                new ShareAction(this).withMedia(web).
                        setPlatform(SHARE_MEDIA.WEIXIN).
                        setCallback(shareCallback)
                        .share();
                break;
            case R.id.teacher_title_back_img:
                this.finish();
                break;
            case R.id.tv_send:
                sendComment(commentInput);
                // Switches to hidden only when no soft-input state has been set on the window.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
                break;
            case R.id.teacher_title_refresh:
                // Falls through into default, which only breaks.
                showSharePopup();
            default:
                break;
        }
    }

    private void showSharePopup() {
        KeyboardUtils.hideKeyboard(this);
        // The popup is built once on the first click and reused; later clicks only show it again
        // under the title bar.
        if (sharePopup != null) {
            sharePopup.showAsDropDown(findViewById(R.id.teacher_title), 0, 0);
        } else {
            sharePopupView = LayoutInflater.from(this).inflate(R.layout.share_model, null);
            sharePopup = new PopupWindow(sharePopupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Focusable and outside-touchable, together with a background drawable, let a touch
            // outside the content dismiss the popup.
            sharePopup.setFocusable(true);
            sharePopup.setOutsideTouchable(true);
            ColorDrawable cd = new ColorDrawable(0x0B000000);
            sharePopup.setBackgroundDrawable(cd);
            sharePopup.setAnimationStyle(R.style.teacher_popwindow_animation);
            sharePopupView.setOnTouchListener(new ArticleShareTouchListener(this));
            dismissButton = (ImageView) sharePopupView.findViewById(R.id.iv_dismiss);
            dismissButton.setOnClickListener(this);
            weixinButton = (LinearLayout) sharePopupView.findViewById(R.id.ll_weixin);
            weixinButton.setOnClickListener(this);
            weixinZoneButton = (LinearLayout) sharePopupView.findViewById(R.id.ll_weixin_zone);
            weixinZoneButton.setOnClickListener(this);
            qqButton = (LinearLayout) sharePopupView.findViewById(R.id.ll_qq);
            qqButton.setOnClickListener(this);
            qqZoneButton = (LinearLayout) sharePopupView.findViewById(R.id.ll_qq_zone);
            qqZoneButton.setOnClickListener(this);
            sharePopup.showAsDropDown(findViewById(R.id.teacher_title), 0, 0);
        }
    }

    @Override
    public void onReplyRequested(int position, DataArticleItem comment) {
        // Retargets the next send to a comment; for example, comment_id 42 gives the id
        // "comment_42".
        replyPosition = position;
        KeyboardUtils.showKeyboard(commentEdit);
        commentEdit.setHint(getString(R.string.reply_to, comment.realname));
        replying = true;
        commentInput.id = "comment_" + comment.comment_id;
        replyInput.comment_id = comment.comment_id;
    }

    @Override
    public void onReplySubmit(int position, int cid, long nid, String content) {
        replyPosition = position;
        KeyboardUtils.showKeyboard(commentEdit);
        commentEdit.setHint(getString(R.string.reply_to, content));
        replying = true;
        commentInput.id = "reply_" + nid;
        replyInput.comment_id = cid;
    }

    /**
     * Created when the activity object is constructed and holds this activity for the share
     * results.
     */
    private UMShareListener shareCallback = new ArticleShareListener(this);


    @Override
    public void onLoadMore() {
        // Advances the page first, for example from 1 to 2, so loadComments asks for the next
        // page.
        page++;
        loadComments();
        this.loadMode = 2;
        footerView.setStatus(LoadMoreFooterView.Status.LOADING);
    }
}
