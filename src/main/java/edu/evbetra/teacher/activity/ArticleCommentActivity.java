/*
 * Shows one article comment with its replies and lets the user like or unlike it and post a
 * comment or a reply. initData reads the comment id and prepares a shared SendCommentInput whose
 * id targets the comment itself; initViews wires the views and calls fetchComment, whose result
 * bindComment draws. Tapping a reply in the list retargets that input to the reply. A send, like
 * or unlike each posts to TeacherApi on an io thread, handles the answer on the main thread and
 * then refetches, so the screen follows the server. A LoadingDialog created in onCreate is shown
 * around the requests and decides whether finish may close the screen.
 */
package edu.evbetra.teacher.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.library.util.KeyboardUtils;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.adapter.ReplyListAdapter;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.util.ActivityUtils;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.model.AritcleReplyInput;
import edu.evbetra.teacher.model.ArticleCommentInfo;
import edu.evbetra.teacher.model.FetchOneCommentInput;
import edu.evbetra.teacher.model.OneCommentDetailInfo;
import edu.evbetra.teacher.model.SendCommentInfo;
import edu.evbetra.teacher.model.SendCommentInput;
import edu.evbetra.teacher.model.common.StatusCode;
import edu.evbetra.library.view.LoadingDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description::详细评论（评论和回复）
 */
public class ArticleCommentActivity extends BaseActivity implements View.OnClickListener, ReplyListAdapter.OnReplySelectedListener {

    /**
     * Id of the comment shown, or -1 when the intent has no comment_id extra. The fetch, like and
     * unlike requests and the default send target are all built from it.
     */
    private int commentId;

    private RecyclerView replyList;

    private TextView teacherName;
    private SimpleDraweeView teacherImage;
    private TextView replyCount;
    private TextView publishTime;
    private TextView commentContent;
    private LinearLayout thumbLayout;
    private ImageView thumbIcon;
    private TextView thumbCount;

    private ReplyListAdapter replyAdapter;

    private EditText replyInput;
    private TextView sendButton;

    /**
     * One send request reused for every send. Its id is either "comment_<commentId>" or
     * "reply_<replyId>". onReplySelected switches it to a reply and a successful send switches it
     * back to the comment.
     */
    private SendCommentInput sendInput;

    /**
     * initViews sets its flags and finish consults it, so it is created in onCreate before the
     * base class runs.
     */
    protected LoadingDialog dialog;

    private void initReplyInput() {
        replyInput = (EditText) findViewById(R.id.et_recommend);
        replyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the reply at 500 characters. Example: pasting text that brings it to 520
                // cuts it back to the first 500, shows a toast and puts the cursor at the end.
                // setText fires this watcher again with 500 characters, which then takes the
                // non-empty branch and turns the send button green.
                if (editable.length() > 500) {
                    replyInput.setText(editable.subSequence(0, 500));
                    ToastUtils.showToast(ArticleCommentActivity.this.getApplicationContext(), R.string.input_commit_count);
                    replyInput.setSelection(500);
                } else if (editable.length() > 0) {
                    // The color only signals whether there is text. The button stays clickable
                    // either way, and sendComment does the blank check.
                    sendButton.setTextColor(getResources().getColor(R.color.text_green));
                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.article_comment_time));
                }
            }
        });
        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
    }

    /**
     * Draws one fetched comment. A thumb_self of 0 means the user has not liked it: the icon and
     * count get the normal style and a tap calls addThumb. Any other value gets the pressed style
     * and a tap calls revokeThumb. The click listener is replaced on each bind, so it follows the
     * latest fetched state.
     */
    private void bindComment(final OneCommentDetailInfo info) {
        teacherName.setText(info.data.realname);
        String avatar_url = info.data.avatar_url;
        if (!TextUtils.isEmpty(avatar_url)) {
            teacherImage.setImageURI(Uri.parse(avatar_url));
        } else {
            teacherImage.setImageURI(Uri.parse("res://" + CommonUtils.getPackageName() + "/2131231273"));
        }
        commentContent.setText(info.data.content);
        publishTime.setText(CommonUtils.formatDate(info.data.create_time));
        thumbCount.setText(String.valueOf(info.data.thumb_up));
        thumbCount.setTextColor(getResources().getColor(info.data.thumb_self == 0 ? R.color.comment_thumb_normal : R.color.comment_thumb_press));
        thumbIcon.setBackgroundResource(info.data.thumb_self == 0 ? R.drawable.revoke_thumb_icon : R.drawable.comment_thumb_icon);
        thumbIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.data.thumb_self == 0) {
                    addThumb();
                } else {
                    revokeThumb();
                }
            }
        });
        // An empty or missing reply list only hides the view. The adapter keeps whatever data it
        // was last given.
        if (info.data.reply_data != null && info.data.reply_data.size() > 0) {
            replyAdapter.replaceItems(info.data.reply_data);
            replyList.setVisibility(View.VISIBLE);
        } else {
            replyList.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the typed text to the target held in input.id. Text made only of whitespace is refused
     * with a toast; otherwise the untrimmed text is sent. On success the box is cleared, the
     * keyboard hidden, the comment refetched, and the target and hint reset to the comment. On a
     * nonzero retcode only a toast is shown, and the text and target stay as they were.
     */
    private void sendComment(final SendCommentInput input) {
        if (TextUtils.isEmpty(replyInput.getText().toString().trim())) {
            showToast(R.string.resource_search_input);
            return;
        }

        input.content = replyInput.getText().toString();
        //赋值commmentid,或者replyid（用户回复某个评论时传入replyid）
        input.action = "set_comment";
        TeacherApi.getInstance().postArticleComment((input.toMap()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SendCommentInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(getApplicationContext(), R.string.send_recommend_error);
                        // Resets the hint only; sendInput.id is not touched on this path.
                        replyInput.setHint(getString(R.string.resource_put_commend));
                    }

                    @Override
                    public void onNext(SendCommentInfo sendCommentInfo) {
                        dismissLoadingDialog();
                        if (sendCommentInfo.retcode != 0) {
                            ToastUtils.showToast(getApplicationContext(), R.string.send_recommend_error);
                            return;
                        }
                        ToastUtils.showToast(getApplicationContext(), R.string.send_recommend_ses);
                        KeyboardUtils.hideKeyboard(ArticleCommentActivity.this);
                        replyInput.setText("");
                        //评论/回复发送成功后，重新请求服务器数据
                        fetchComment();
                        // Returns the target to the comment after a reply, so the next send is a
                        // top-level comment unless another reply is picked.
                        sendInput.id = "comment_" + commentId;
                        replyInput.setHint(getString(R.string.resource_put_commend));
                    }
                });

    }

    /**
     * Description:请求一条评论的数据
     */
    private void fetchComment() {
        // Fetches the comment with its replies and hands the result to bindComment. A failure only
        // closes the loading dialog and leaves whatever was drawn before on screen.
        FetchOneCommentInput input = new FetchOneCommentInput();
        input.comment_id = commentId;
        showLoadingDialog(R.string.loading);
        TeacherApi.getInstance().getOneCommentDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OneCommentDetailInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(OneCommentDetailInfo oneCommentDetailInfo) {
                        dismissLoadingDialog();
                        bindComment(oneCommentDetailInfo);
                    }
                });
    }

    /**
     * Description:对评论点赞
     */
    private void addThumb() {
        showLoadingDialog(R.string.loading);
        AritcleReplyInput input = new AritcleReplyInput();
        input.action = "add_thumb";
        input.comment_id = commentId;

        // Refetches after any server answer, accepted or not, so the icon and count come from the
        // server rather than being changed here. A refusal also toasts the server's message. A
        // network error only closes the dialog and skips the refetch.
        TeacherApi.getInstance().addThumb(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StatusCode>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(StatusCode statusCode) {
                        dismissLoadingDialog();
                        if (statusCode.getRetcode() != 0) {
                            Toast.makeText(ArticleCommentActivity.this, statusCode.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        //重新请求后台数据
                        fetchComment();
                    }
                });
    }

    /**
     * Description:取消点赞
     */
    private void revokeThumb() {
        showLoadingDialog(R.string.loading);
        AritcleReplyInput input = new AritcleReplyInput();
        input.action = "revoke_thumb";
        input.comment_id = commentId;

        // Same flow as addThumb with the revoke_thumb action: a refetch follows any server answer,
        // and a network error only closes the dialog.
        TeacherApi.getInstance().revokeThumb(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StatusCode>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(StatusCode statusCode) {
                        dismissLoadingDialog();
                        if (statusCode.getRetcode() != 0) {
                            Toast.makeText(ArticleCommentActivity.this, statusCode.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        //重新请求后台数据
                        fetchComment();
                    }
                });
    }


    /**
     * 设置dialog的flag
     */
    public void setDialogFlags(int flags) {
        // Passes the flags straight to the LoadingDialog, so dialog must already exist when this
        // runs.
        dialog.setFlags(flags);
    }

    @Override
    public void onReplySelected(ArticleCommentInfo.ReplyDataItem dataItem) {
        // Picking a reply opens the keyboard, names its author in the hint and retargets the
        // shared send input to that reply's id. The next successful send returns it to the
        // comment.
        KeyboardUtils.showKeyboard(replyInput);
        replyInput.setHint(getString(R.string.reply_to, dataItem.realname));
        sendInput.id = "reply_" + dataItem.reply_id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail_comment;
    }

    @Override
    protected void initViews() {
        setDialogFlags(805306368);
        teacherName = (TextView) findViewById(R.id.tv_teacher_name);
        teacherImage = (SimpleDraweeView) findViewById(R.id.sv_teacher_image);
        replyCount = (TextView) findViewById(R.id.tv_reply_count);
        publishTime = (TextView) findViewById(R.id.tv_publish_time);
        commentContent = (TextView) findViewById(R.id.tv_comment_content);
        thumbLayout = (LinearLayout) findViewById(R.id.ll_thumb);
        thumbIcon = (ImageView) findViewById(R.id.iv_thumb);
        thumbCount = (TextView) findViewById(R.id.tv_thumb);
        replyList = (RecyclerView) findViewById(R.id.lv_comment_reply);
        replyList.setLayoutManager(new LinearLayoutManager(this));
        replyAdapter = new ReplyListAdapter(this);
        replyAdapter.setOnReplySelectedListener(this);
        replyList.setAdapter(replyAdapter);

        initReplyInput();
        // Loads the comment last, after the adapter and input views exist, because bindComment
        // writes to them.
        fetchComment();
    }

    @Override
    protected void initListeners() {
        ((ImageView) findViewById(R.id.teacher_title_back_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ActivityUtils.applyStatusBarStyle(this);
    }

    @Override
    protected void initData() {
        commentId = getIntent().getIntExtra("comment_id", -1);
        sendInput = new SendCommentInput();
        // The default send target is the comment itself.
        sendInput.id = "comment_" + commentId;
    }

    @Override
    public void finish() {
        // While the LoadingDialog says the screen may not close, a finish request closes the
        // dialog instead. This covers the title back button and the system back key, which reaches
        // finish through Activity.onBackPressed.
        if (dialog.canFinish()) {
            super.finish();
        } else {
            dialog.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The close animation is applied on the back key only. The title back button calls finish
        // directly and gets no animation.
        overridePendingTransition(0, R.anim.activity_close_out_anim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                sendComment(sendInput);
                // Only a window whose soft input state was never set is switched to hidden; an
                // explicit mode is left alone.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists from API 21 on, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            //沉浸式状态栏
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        dialog = new LoadingDialog(this);
        dialog.attach(this);
        super.onCreate(savedInstanceState);
    }
}
