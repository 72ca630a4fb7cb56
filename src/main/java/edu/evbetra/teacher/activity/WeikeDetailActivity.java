/*
 * Shows the detail of one lesson task: the task id and description come from the launching Intent,
 * and the lesson name, finished and unfinished students and video links are fetched from
 * TeacherApi. Lists are created in initData, then initViews wires the grids to adapters over those
 * same lists and starts the request. On success, showDetail fills the student grids and loadVideos
 * builds the video list that setupPlayButton and setupVideoList play through a UniversalVideoView.
 * videoUrl and selectedIndex are the current-video state that both play paths share. Fullscreen
 * changes resize the player container, and the playback position survives pause, resume and
 * recreation.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import edu.evbetra.library.adapter.VideoListAdapter;
import edu.evbetra.library.model.VideoInfo;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.model.QueryHomeworkDetailInput;
import edu.evbetra.teacher.model.WeikeDetailInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 微课详情
 */
public class WeikeDetailActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback {

    /**
     * Backing lists for the two student grids; the adapters hold these same instances, so
     * showDetail only has to add items and notify.
     */
    private List<WeikeDetailInfo.StudentItem> finishedStudents;
    private List<WeikeDetailInfo.StudentItem> unfinishedStudents;
    private InnerGridView finishedGrid;
    private InnerGridView unfinishedGrid;
    private StudentAdapter finishedAdapter;
    private StudentAdapter unfinishedAdapter;
    private TextView lessonNameView;
    private TextView descriptionView;
    private InnerGridView videoListView;
    private long taskId;
    private String description;
    private RelativeLayout videoViewGroup;
    private View videoPart;

    /**
     * One entry per link in the response, each with a selected flag that VideoListAdapter shows as
     * the current choice.
     */
    private List<VideoInfo> videoInfos;
    private String videoUrl;
    private VideoListAdapter videoAdapter;
    /**
     * Index of the video picked in the list; -1 means none picked yet, so loadVideos falls back to
     * the first video.
     */
    private int selectedIndex = -1;

    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    private ImageView videoCover;
    private ImageView videoCoverPlaying;

    /**
     * Height of the video container as declared in the layout, read once in initViews and put back
     * when leaving fullscreen.
     */
    private int portraitHeight;
    /**
     * Mirrors the last onScaleChange value so the back button can leave fullscreen instead of
     * closing the screen.
     */
    private boolean fullscreen;
    /**
     * Playback position in milliseconds, kept across onPause/onResume and saved in the instance
     * state bundle.
     */
    private int seekPosition;

    /**
     * Runs the request on an IO thread and delivers the result on the main thread.
     * bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so a late
     * response never reaches destroyed views.
     */
    private void loadDetail(){
        showLoadingDialog(R.string.loading);
        QueryHomeworkDetailInput input = new QueryHomeworkDetailInput();
        input.action = "get_task_lesson_detail";
        input.taskid = taskId;
        TeacherApi.getInstance().queryTaskLessonDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed request only closes the loading dialog; the screen stays empty and
                    // no retry is made.
                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The API emits an untyped Object; this cast expects a WeikeDetailInfo.
                        WeikeDetailInfo info = (WeikeDetailInfo)o;
                        dismissLoadingDialog();
                        // Any retcode other than 0 leaves the lists, texts and video area
                        // untouched.
                        if (info.retcode == 0){
                            showDetail(info);
                            loadVideos(info);
                        }
                    }
                });
    }

    /**
     * Appends rather than replaces, so the grids show exactly one response only because loadDetail
     * runs once. The description text comes from the Intent, not from the response.
     */
    public void showDetail(WeikeDetailInfo info){
        unfinishedStudents.addAll(info.not_finished_student);
        finishedStudents.addAll(info.finished_student);
        unfinishedAdapter.notifyDataSetChanged();
        finishedAdapter.notifyDataSetChanged();
        descriptionView.setText(description);
        lessonNameView.setText(info.lesson_name);
    }

    /**
     * With no links, it returns before anything is set up. Example: three links and selectedIndex
     * -1 give videoUrl = the first link, with entry 0 marked selected.
     */
    public void loadVideos(WeikeDetailInfo info){
        if (info.video_url == null || info.video_url.size() <= 0){
            return;
        }
        for (int i=0;i<info.video_url.size();i++){
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.url = info.video_url.get(i).url;
            videoInfo.selected = false;
            videoInfos.add(videoInfo);
        }
        if (videoInfos.size()>0){
            if (-1 != selectedIndex){
                videoUrl = videoInfos.get(selectedIndex).url;
                videoInfos.get(selectedIndex).selected = true;
            }
            else {
                videoUrl = videoInfos.get(0).url;
                videoInfos.get(0).selected = true;
            }
            // The play button is set up for any non-empty list, while the picker in setupVideoList
            // needs at least two videos.
            setupPlayButton();
            setupVideoList();
        }
    }

    /**
     * An empty videoUrl leaves videoPart at its layout visibility and the cover without a click
     * listener.
     */
    private void setupPlayButton(){
        if (!TextUtils.isEmpty(videoUrl)){
            videoPart.setVisibility(View.VISIBLE);
            videoCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoView.setVideoPath(videoUrl);
                    videoView.requestFocus();
                    videoView.start();

                    // The Handler is created on the main thread inside the click, so the hide runs
                    // there one second after start() and the covers stay over the player until
                    // then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (videoCover != null) videoCover.setVisibility(View.GONE);
                            if (videoCoverPlaying != null) videoCoverPlaying.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * A single video needs no picker: the group is hidden and that video plays only through the
     * cover click.
     */
    private void setupVideoList(){
        if (videoInfos!=null && videoInfos.size() > 1){
            videoViewGroup.setVisibility(View.VISIBLE);
            videoAdapter = new VideoListAdapter(videoInfos);
            videoListView.setAdapter(videoAdapter);
            // Reapplies a pick made earlier; on the first load selectedIndex is still -1 and
            // loadVideos has already marked entry 0.
            if (-1 != selectedIndex){
                videoAdapter.selectItem(selectedIndex);
            }
            videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try{
                        // Switching videos updates the shared videoUrl, so a later cover click
                        // replays the newly picked video.
                        videoUrl = videoInfos.get(position).url;
                        selectedIndex = position;
                        ((VideoListAdapter)parent.getAdapter()).selectItem(position);
                        // The covers are shown again over the player and then hidden one second
                        // after the new start, as in the cover click.
                        videoCover.setVisibility(View.VISIBLE);
                        videoCoverPlaying.setVisibility(View.VISIBLE);
                        // Any current playback is stopped before the new path is set.
                        if (videoView.isPlaying()){
                            videoView.stopPlayback();
                        }
                        videoView.setVideoPath(videoUrl);
                        videoView.requestFocus();
                        videoView.start();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (videoCover != null) videoCover.setVisibility(View.GONE);
                                if (videoCoverPlaying != null) videoCoverPlaying.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                    catch (Exception e){

                    }
                }
            });
        }
        else{
            videoViewGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weike_detail;
    }

    /**
     * Needs initData to have run first: the adapters wrap its lists, and showDetail and loadVideos
     * add to them.
     */
    @Override
    protected void initViews() {
        finishedGrid = (InnerGridView)findViewById(R.id.gv_finishing);
        unfinishedGrid = (InnerGridView)findViewById(R.id.gv_no_finish);
        lessonNameView = (TextView)findViewById(R.id.tv_weike_name);
        descriptionView = (TextView)findViewById(R.id.tv_homework_describe);
        videoListView = (InnerGridView)findViewById(R.id.video_list);
        videoViewGroup = (RelativeLayout)findViewById(R.id.video_view_group);
        videoPart = findViewById(R.id.video_part);
        videoView = (UniversalVideoView)findViewById(R.id.video_id);
        mediaController = (UniversalMediaController)findViewById(R.id.video_controller);
        videoCover = (ImageView)findViewById(R.id.video_bkg);
        videoCoverPlaying = (ImageView)findViewById(R.id.video_bkg_video);

        // Captured before any fullscreen switch, so onScaleChange(false) can restore the declared
        // height after MATCH_PARENT replaced it.
        portraitHeight = videoPart.getLayoutParams().height;

        videoView.setMediaController(mediaController);
        videoView.setVideoViewCallback(this);
        // When a video ends, both covers come back so the cover can be tapped to replay.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoCover.setVisibility(View.VISIBLE);
                videoCoverPlaying.setVisibility(View.VISIBLE);
            }
        });

        finishedAdapter = new StudentAdapter(finishedStudents);
        finishedGrid.setAdapter(finishedAdapter);
        unfinishedAdapter = new StudentAdapter(unfinishedStudents);
        unfinishedGrid.setAdapter(unfinishedAdapter);
        // Called last because the response handler notifies the adapters created above.
        loadDetail();
    }

    @Override
    protected void initListeners() {
        ((TextView)findViewById(R.id.teacher_title_content)).setText(getString(R.string.weike_detail));
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra yields -1, which is sent unchanged as the task id.
        taskId = intent.getLongExtra("taskid", -1);
        description = intent.getStringExtra("description");
        finishedStudents = new ArrayList<>();
        unfinishedStudents = new ArrayList<>();
        videoInfos = new ArrayList<>();
    }

    /**
     * Binds one student per grid cell, reusing recycled cells through a ViewHolder stored in the
     * view tag.
     */
    public class StudentAdapter extends BaseAdapter{

        public List<WeikeDetailInfo.StudentItem> items;

        public StudentAdapter(List<WeikeDetailInfo.StudentItem> items){
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero items, so the grid shows nothing instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                // Inflated with a null parent, so the cell uses default layout params instead of
                // the root params of its layout file.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fragment_class_student, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder) convertView.getTag();
            }
            WeikeDetailInfo.StudentItem item = items.get(position);
            if (item != null){
                if (!TextUtils.isEmpty(item.avatar_url)){
                    holder.avatar.setImageURI(Uri.parse(item.avatar_url));
                }
                else{
                    holder.avatar.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.default_student_head_img));
                }
                if (!TextUtils.isEmpty(item.recipientname)){
                    holder.nameView.setText(item.recipientname);
                }
                else{
                    // Set explicitly because a recycled cell would otherwise keep the previous
                    // student's name.
                    holder.nameView.setText("");
                }
            }
            return convertView;
        }

        public class ViewHolder{

            public SimpleDraweeView avatar;
            public TextView nameView;

            public ViewHolder(View view){
                avatar = (SimpleDraweeView)view.findViewById(R.id.sv_item_fragment_group_grid);
                nameView = (TextView)view.findViewById(R.id.tv_item_fragment_group_grid);
            }
        }
    }




    /**
     * In fullscreen, back only asks the video view to leave fullscreen; the activity closes on a
     * later press.
     */
    @Override
    public void onBackPressed() {
        if (fullscreen) {
            videoView.setFullscreen(false);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is stored only when isPlaying() is true; otherwise the previous
        // seekPosition, initially 0, is kept.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only seeks and does not call start(), so playback waits for the user; on the first
        // resume seekPosition is 0.
        if (videoView != null){
            videoView.seekTo(seekPosition);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity return to the same position, which onRestoreInstanceState
        // reads back.
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The lifecycle calls this before onResume, so the restored position is the one onResume
        // passes to videoView.seekTo.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    /**
     * Required by VideoViewCallback; pausing needs no extra handling here.
     */
    @Override
    public void onPause(MediaPlayer player) {

    }

    /**
     * Fullscreen hides the title bar and stretches the video container to the whole parent.
     * Leaving it restores the title and the captured height, so a container declared at, say, 600
     * px returns to 600 px after MATCH_PARENT.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        fullscreen = isFullscreen;
        if (isFullscreen) {
            findViewById(R.id.teacher_title_layout).setVisibility(View.GONE);
            ViewGroup.LayoutParams videoLayoutParams = videoPart.getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPart.setLayoutParams(videoLayoutParams);
        }else{
            findViewById(R.id.teacher_title_layout).setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams videoLayoutParams = videoPart.getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParams.height = portraitHeight;
            videoPart.setLayoutParams(videoLayoutParams);
        }
    }

    /**
     * Required by VideoViewCallback; a start needs no extra handling here.
     */
    @Override
    public void onStart(MediaPlayer player) {

    }

    /**
     * Required by VideoViewCallback; this screen shows no buffering indicator.
     */
    @Override
    public void onBufferingStart(MediaPlayer player) {

    }

    /**
     * Required by VideoViewCallback, with nothing to undo when buffering ends.
     */
    @Override
    public void onBufferingEnd(MediaPlayer player) {

    }
}
