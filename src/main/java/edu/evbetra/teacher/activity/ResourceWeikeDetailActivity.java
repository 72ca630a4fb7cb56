/*
 * Shows one lesson resource: a header view holding the video player, title, teacher and school
 * names, analysis text and a video picker is added on top of a pull-to-refresh comment list, with
 * a comment input bar below it. initViews binds the views, then starts the lesson-detail request
 * and the first comment page together; each Rx request runs on the io scheduler, and its result
 * goes to a subscriber object built with this activity. Pulling up bumps page and loads the next
 * page of comments. The video part can switch to fullscreen and back; Back leaves fullscreen
 * first. The playback position is saved on pause, restored on resume, and kept across
 * instance-state saves.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import edu.evbetra.library.adapter.VideoListAdapter;
import edu.evbetra.library.model.VideoInfo;
import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.CurrentPageItem;
import edu.evbetra.teacher.model.OpetateCommentInput;
import edu.evbetra.teacher.model.QueryOneYjLessonDetailInput;
import edu.evbetra.teacher.model.SendCommentInput;
import edu.evbetra.teacher.model.WeikeCommentInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.ActivityUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResourceWeikeDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, UniversalVideoView.VideoViewCallback {
    /**
     * ll_comment
     **/
    PullToRefreshListView commentList;
    /**
     * et_recommend
     **/
    EditText commentInput;
    /**
     * tv_send
     **/
    TextView sendView;
    /**
     * tv_commend_count
     **/
    TextView commendCountView;


    /**
     * ll_analyst_content
     **/
    private LinearLayout analystContent;

    /**
     * tv_weike_subject
     **/
    private TextView subjectView;

    /**
     * tv_weike_use
     **/
    private TextView useView;

    /**
     * Screen density. It turns 40dp into the pixel bottom margin of the comment list; for example,
     * density 2.0 gives 80px.
     */
    private float density;
    /**
     * Videos of the lesson. showVideoList shows the picker only when this holds two or more
     * entries.
     */
    List<VideoInfo> videos;
    /**
     * Playback address. showVideoPart reveals the video area only when this is non-empty.
     */
    String videoUrl;
    /**
     * Last saved playback position. It is written only while the video is playing at onPause, and
     * read back in onResume and from the saved instance state.
     */
    private int seekPosition;
    /**
     * Mirrors the flag last passed to onScaleChange, so onBackPressed can tell whether to leave
     * fullscreen or close the screen.
     */
    private boolean fullscreen;
    /**
     * Height of the video area as set in the layout, captured once in initViews so onScaleChange
     * can restore it after fullscreen.
     */
    private int videoPartHeight;

    private View videoPart;
    UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    ImageView videoBackground;
    ImageView videoCover;
    /**
     * video_list
     **/
    private InnerGridView videoList;
    /**
     * video_view_group
     **/
    private RelativeLayout videoViewGroup;
    /**
     * 视频adatper
     **/
    private VideoListAdapter videoAdapter;
    private ImageView backButton;
    /**
     * tv_weike_name
     **/
    TextView nameView;

    /**
     * tv_teacher_name
     **/
    TextView teacherNameView;

    /**
     * tv_school_name
     **/
    TextView schoolNameView;


    /**
     * tv_weike_analysis
     **/
    TextView analysisView;
    /**
     * iv_analysis_more
     **/
    ImageView moreView;

    /**
     * -1 means no video is selected; showVideoList highlights an entry only when this differs from
     * -1.
     */
    int selectedVideoIndex = -1;
    /**
     * Lesson id from the "id" extra. It is sent as resource_id, used in the comment id
     * "resource_<id>", and passed as a long to the screens opened from the header.
     */
    private int lessonId;
    boolean loadingMore;

    CommentAdapter commentAdapter;
    List<CurrentPageItem> comments;
    /**
     * One-based comment page. onPullUpToRefresh increments it before each load, so the first pull
     * asks for page 2.
     */
    int page = 1;

    @Override
    protected void initData() {
        // A missing "id" extra yields 0.
        lessonId = getIntent().getIntExtra("id", 0);
        comments = new ArrayList<>();
        videos = new ArrayList<>();
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_weike_detail;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void setStatusBarColor(int color) {
        // The color argument is ignored: the status bar is always set to black.
        ActivityUtils.setStatusBarColor(this,getResources().getColor(R.color.black), 0);
    }

    @Override
    protected void initViews() {
        // The header is inflated without a parent. Its views must therefore be found through head,
        // not through the activity, until it is added to the list below.
        View head = LayoutInflater.from(ResourceWeikeDetailActivity.this).inflate(R.layout.head_weike_resource, null);
        commentList = (PullToRefreshListView) findViewById(R.id.ll_comment);
        commentInput = (EditText) findViewById(R.id.et_recommend);
        sendView = (TextView) findViewById(R.id.tv_send);

        commendCountView = (TextView) head.findViewById(R.id.tv_commend_count);
        analystContent = (LinearLayout) head.findViewById(R.id.ll_analyst_content);

        teacherNameView = (TextView) head.findViewById(R.id.tv_teacher_name);
        schoolNameView = (TextView) head.findViewById(R.id.tv_school_name);

        analysisView = (TextView) head.findViewById(R.id.tv_weike_analysis);
        videoList = (InnerGridView) head.findViewById(R.id.video_list);
        videoViewGroup = (RelativeLayout) head.findViewById(R.id.video_view_group);
        moreView = (ImageView) head.findViewById(R.id.iv_analysis_more);

        backButton= (ImageView) head.findViewById(R.id.homework_detail_float_back);
        nameView= (TextView) head.findViewById(R.id.tv_weike_name);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        subjectView = (TextView) head.findViewById(R.id.tv_weike_subject);
        subjectView.setOnClickListener(this);
        useView= (TextView) head.findViewById(R.id.tv_weike_use);
        useView.setOnClickListener(this);

        // 初始化列表
        commentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        commentList.setOnRefreshListener(this);
        commentListView = commentList.getRefreshableView();
        // The header is added before the adapter is set at the setAdapter call; older ListView
        // versions reject addHeaderView after an adapter has been set.
        commentListView.addHeaderView(head);

        videoPart = head.findViewById(R.id.video_part);
        videoView = (UniversalVideoView) head.findViewById(R.id.video_id);
        mediaController = (UniversalMediaController) head.findViewById(R.id.video_controller);
        videoBackground = (ImageView) head.findViewById(R.id.video_bkg);
        videoCover = (ImageView) head.findViewById(R.id.video_bkg_video);
        commendCountView.setText(getString(R.string.commend_count, 0));
        // Read before any fullscreen change, so it holds the layout's own height.
        videoPartHeight = videoPart.getLayoutParams().height;
        videoView.setMediaController(mediaController);
        videoView.setVideoViewCallback(this);
        videoView.setOnCompletionListener(new VideoCompletionListener(this));

        // The adapter is given the same comments list instance that this activity holds.
        commentAdapter = new CommentAdapter(comments, ResourceWeikeDetailActivity.this);
        commentList.setAdapter(commentAdapter);

        sendView.setOnClickListener(this);
        QueryOneYjLessonDetailInput input = new QueryOneYjLessonDetailInput();
        input.id = lessonId;
        // Both requests start here and each shows the loading dialog; their results arrive
        // independently on the main thread.
        loadLessonDetail(input);
        loadComments();

        moreView.setOnClickListener(new AnalysisToggleClickListener(this));
        // Leaves 40dp below the list for the comment input bar; at density 3.0 that is 120px.
        // onScaleChange sets the same value again when leaving fullscreen.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentList.getLayoutParams();
        params.bottomMargin = (int) (40 * density);
        commentList.setLayoutParams(params);

        // The check only shows a toast; the requests above have already been issued either way.
        boolean connected = NetworkUtil.isNetworkAvailable(getApplicationContext());
        if(!connected) {
            ToastUtils.showToast(getApplicationContext(), ResourceWeikeDetailActivity.this.getApplicationContext().getString(R.string.network_error));
        }

        addTextWatcher();   //评论框监视器
    }

    private void addTextWatcher() {
        commentInput.addTextChangedListener(new CommentTextWatcher(this));
    }

    /**
     * 评论列表
     */
    private ListView commentListView;

    /**
     * 加载评论
     */
    final void loadComments() {
        // Requests the page currently stored in page for this lesson, with action
        // "getlessoncomment". The network call runs on io and the result is delivered on the main
        // thread to CommentListSubscriber.
        showLoadingDialog(R.string.loading);

        WeikeCommentInput input = new WeikeCommentInput();
        input.action = "getlessoncomment";
        input.resource_id = lessonId;
        input.page = page;

        ApiClient.getService().getWeikeComments(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommentListSubscriber(this));
    }

    // 拉取云课件详情
    private void loadLessonDetail(QueryOneYjLessonDetailInput input) {
        showLoadingDialog(R.string.loading);

        ApiClient.getService().getYjLessonDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LessonDetailSubscriber(this));
    }

    /**
     * 发送评论
     */
    private void sendComment(SendCommentInput input) {
        // Text that is empty or only whitespace is refused with a toast. Otherwise the untrimmed
        // text is sent as the content.
        if(TextUtils.isEmpty(commentInput.getText().toString().trim())) {
            showToast(R.string.resource_search_input);
        } else {
            input.content = commentInput.getText().toString();
            input.action = "setcomment";
            // Comments are keyed by a prefixed string id; for example, lessonId 42 becomes
            // "resource_42".
            input.id = "resource_" + lessonId;

            ApiClient.getService().postWeikeComment(input.toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SendCommentSubscriber(this));

        }
    }

    /**
     * The caller fills in which comment to remove; this method only adds the action
     * "modifycomment" and the tag "del", then posts the request.
     */
    void deleteComment(OpetateCommentInput input) {
        showLoadingDialog(R.string.loading);

        input.action = "modifycomment";
        input.tag = "del";

        ApiClient.getService().postWeikeCommentOperation(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteCommentSubscriber(this));
    }

    // 当有视频URL时显示视频信息
    final void showVideoPart() {
        // With an empty or null URL the video area keeps its layout visibility; otherwise it is
        // shown, and tapping the background starts playback through PlayVideoClickListener.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoPart.setVisibility(View.VISIBLE);
            videoBackground.setOnClickListener(new PlayVideoClickListener(this));
        }
    }

    // 显示备课讲课视频列表
    final void showVideoList() {
        // Zero or one video hides the picker, because there is nothing to choose between; two or
        // more show it.
        if (videos == null || videos.size() <= 1) {
            videoViewGroup.setVisibility(View.GONE);
        } else {
            videoViewGroup.setVisibility(View.VISIBLE);
            // A new adapter is built on every call, so a stored selection has to be reapplied just
            // below.
            videoAdapter = new VideoListAdapter(videos);
            videoList.setAdapter(videoAdapter);
            if (-1 != selectedVideoIndex) {
                videoAdapter.selectItem(selectedVideoIndex);
            }
            videoList.setOnItemClickListener(new VideoItemClickListener(this));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                sendComment(new SendCommentInput());
                break;

            case R.id.tv_weike_subject:
                Intent intent = new Intent(ResourceWeikeDetailActivity.this , TeacherLessonQuestionListActivity.class);
                // The id is widened to long under "lesson_id" for both target screens.
                intent.putExtra("lesson_id" , (long)lessonId);
                startActivity(intent);
                break;

            case R.id.tv_weike_use:
                Intent intentUse = new Intent(ResourceWeikeDetailActivity.this, TeacherOneYjLessonsDetailActivity.class);
                // Opens the lesson detail screen in its shared-lesson mode for this lesson.
                intentUse.putExtra("share_lesson",true);
                intentUse.putExtra("lesson_id" , (long)lessonId);
                startActivity(intentUse);
                break;

            case R.id.homework_detail_float_back:
                finish();
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before loading, so each pull requests the next page.
        page++;
        loadComments();
    }



    @Override
    public void onScaleChange(boolean isFullScreen) {
        // Fullscreen hides the input bar, the title and the analysis, sizes the video area to the
        // display's width and height, and removes the list's bottom margin. Leaving fullscreen
        // reverses each of these steps, using videoPartHeight and the 40dp margin.
        this.fullscreen = isFullScreen;
        // 全屏时去除滚动高度以及按钮控件
        if (isFullScreen) {
            findViewById(R.id.ll_send_commit).setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            analystContent.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = videoPart.getLayoutParams();
            layoutParams.width = ResourceWeikeDetailActivity.this.getWindowManager().getDefaultDisplay().getWidth();
            layoutParams.height = ResourceWeikeDetailActivity.this.getWindowManager().getDefaultDisplay().getHeight();
            videoPart.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentList.getLayoutParams();
            params.bottomMargin = 0;
            commentList.setLayoutParams(params);

        } else {    // 还原
            findViewById(R.id.ll_send_commit).setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            analystContent.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = videoPart.getLayoutParams();
            layoutParams.width = ResourceWeikeDetailActivity.this.getWindowManager().getDefaultDisplay().getWidth();
            layoutParams.height = videoPartHeight;
            videoPart.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentList.getLayoutParams();
            params.bottomMargin = (int) (40 * density);
            commentList.setLayoutParams(params);
        }
    }

    /**
     * 视频播放状态回调
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBackPressed() {
        // Back while in fullscreen only asks the video view to leave fullscreen; a later Back
        // closes the screen.
        if (this.fullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // On the first resume seekPosition is still 0, so playback is placed at the start.
            videoView.seekTo(seekPosition);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            // The position is stored only when videoView.isPlaying() is true; otherwise the previously
            // stored value is kept.
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "SEEK_POSITION_KEY" and read back with the same key in
        // onRestoreInstanceState.
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        seekPosition = outState.getInt("SEEK_POSITION_KEY");
    }


    /**
     * 评论adapter
     */
    public class CommentAdapter extends BaseAdapter {
        /**
         * Reference to the enclosing activity, available to code that gets the adapter.
         */
        final ResourceWeikeDetailActivity activity = ResourceWeikeDetailActivity.this;

        private List<CurrentPageItem> comments;
        private Context context;

        public CommentAdapter(List<CurrentPageItem> comments, Context context) {
            this.comments = comments;
            this.context = context;
        }

        /**
         * Replaces the list reference and the context, then redraws the rows; the activity's own
         * comments field is not changed here.
         */
        public void update(List<CurrentPageItem> comments, Context context) {
            this.comments = comments;
            this.context = context;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty rather than failing.
            return comments == null ? 0 : comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder = null;
            // View-holder reuse: a new row is inflated only when no recycled view is offered, and
            // its holder is kept in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_weike_detail_comment, null);
                holder = new CommentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            CurrentPageItem comment = comments.get(position);

            // Only non-null items are bound.
            if (comment != null) {
                holder.nameView.setText(comment.realname);

                if(!TextUtils.isEmpty(comment.avatar_url)) {
                    holder.avatarView.setImageURI(Uri.parse(comment.avatar_url));
                } else {
                    holder.avatarView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130838096"));
                }

                if (!TextUtils.isEmpty(comment.content)) {
                    holder.contentView.setText(comment.content);
                } else {
                    // Cleared explicitly, because a recycled row may still show another comment's
                    // text.
                    holder.contentView.setText("");
                }

                // 判断是否可以删除
                if (comment.is_self) {
                    holder.deleteView.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteView.setVisibility(View.GONE);
                }

                // Server times arrive either with or without fractional seconds. Both are reparsed
                // into the display form "yyyy-MM-dd HH:mm", which drops the seconds.
                SimpleDateFormat formatLong = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS");
                SimpleDateFormat formatShort = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss");
                SimpleDateFormat formatShow = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String reTime = null;

                // A missing create_time hides the time view.
                if (comment.create_time == null) {
                    holder.timeView.setVisibility(View.GONE);
                } else {
                    holder.timeView.setVisibility(View.VISIBLE);
                    // A "." marks the fractional-seconds form and picks formatLong; any other
                    // value goes through formatShort.
                    if (comment.create_time.contains(".")) {

                        try {
                            reTime = formatShow.format(formatLong.parse(comment.create_time));

                        }   catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // java:SimpleDateFormat因为json接口中的日期格式不同，所以需要定义新的时间格式
                        try {
                            reTime = formatShow.format(formatShort.parse(comment.create_time));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // If parsing failed, the stack trace is printed and reTime is still null when
                    // it is set here.
                    holder.timeView.setText(reTime);
                }

                // A fresh listener is attached on each bind, so a recycled row deletes the comment
                // it currently shows.
                holder.deleteView.setOnClickListener(new CommentDeleteClickListener(this ,comment ));


            }
            return convertView;
        }

        /**
         * 评论界面ViewHolder
         */
        public class CommentViewHolder {
            /**
             * Caches the row's subviews so getView does not look them up again on reuse.
             */
            public TextView nameView;
            public SimpleDraweeView avatarView;
            public TextView timeView;
            public TextView contentView;
            private ImageView deleteView;

            public CommentViewHolder(View item) {
                nameView = (TextView) item.findViewById(R.id.tv_name);
                avatarView = (SimpleDraweeView) item.findViewById(R.id.sv_avatar);
                timeView = (TextView) item.findViewById(R.id.tv_publish_time);
                contentView = (TextView) item.findViewById(R.id.tv_comment_content);
                deleteView = (ImageView) item.findViewById(R.id.iv_delete_recommend);

            }
        }
    }
 }
