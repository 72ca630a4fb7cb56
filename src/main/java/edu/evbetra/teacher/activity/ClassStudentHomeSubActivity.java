/*
 * Shows a teacher one student's answer to one homework question. initData reads the task, question
 * and student ids, the question type, the title and the style from the intent. initStatusBar binds
 * the views and ends by requesting the answer, which QuestionSubscriber receives on the main
 * thread. The student's process images sit in a grid over the shared picItems list; tapping one
 * opens TeacherClassNoteActivity, and result code 1 replaces the list. When showVideo gets a URL,
 * a video section appears whose fullscreen switch, back handling and paused position are managed
 * here.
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import edu.evbetra.library.model.PicAndVoiceItem;
import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.TeacherTitleActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.QueryOneStudentQuesInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学生的作业详情
 */
public class ClassStudentHomeSubActivity extends TeacherTitleActivity implements AdapterView.OnItemClickListener, UniversalVideoView.VideoViewCallback {
    UniversalVideoView videoView;
    private UniversalMediaController videoController;
    ImageView videoBackground;
    /**
     * Task, question and student ids default to 0 when the intent lacks the extra, and all three
     * are sent in the query.
     */
    private long taskId;
    private long qid;
    /**
     * Only the exact value "choice" selects the choice icon; any other value, null included, gets
     * the fill-in icon.
     */
    String qtype;
    private String title;
    // 题型样式
    private String style;
    TextView questionContent;
    TextView questionLevel;
    private TextView homeClassName;
    TextView questionExplanation;
    WebView rightAnswerWebView;
    private TextView studentAnswer;
    private GridView processImageGrid;
    private ImageView styleIcon;
    private View videoPart;
    private View questionWithoutVideo;
    ImageView videoPlayButton;
    /**
     * Set in onPause only while the video is playing, and written to the saved instance state
     * under SEEK_POSITION_KEY.
     */
    private int seekPosition;
    // 视频是否处于全屏
    private boolean isFullscreen;

    private long suid;
    private QuestionPicAdapter picAdapter;
    /**
     * The adapter holds this same list instance, so it is refilled in place rather than
     * reassigned; a new list would leave the grid showing the old one.
     */
    private List<PicAndVoiceItem> picItems;
    ScrollView scrollView;
    /**
     * Layout height of the video area, read in showVideo so that onScaleChange(false) can restore it after
     * fullscreen.
     */
    private int videoHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_class_student_home;
    }

    @Override
    protected void initData() {
        taskId = getIntent().getLongExtra("taskid", 0);
        qtype = getIntent().getStringExtra("qtype");
        qid = getIntent().getLongExtra("qid", 0);
        suid = getIntent().getLongExtra("sid", 0);
        title = getIntent().getStringExtra("title");
        style = getIntent().getStringExtra("style");
        // Must exist before initStatusBar hands it to QuestionPicAdapter, otherwise the adapter
        // would wrap null and show nothing.
        picItems = new ArrayList<>();
    }

    private View titleLayout;

    @Override
    protected void initViews() {
    }

    protected void initTitle() {
        // Kept in a field because onScaleChange hides and shows the title bar around fullscreen
        // playback.
        titleLayout = findViewById(R.id.teacher_title_layout);
        titleLayout.findViewById(R.id.teacher_title_back_img)
                .setOnClickListener(new StudentHomeCloseListener(this));
        ((TextView) titleLayout.findViewById(R.id.teacher_title_content)).setText(title);
    }

    /**
     * Does all view binding rather than only status bar work, and its last step sends the request,
     * so every view it looks up exists before a response can arrive.
     */
    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        initTitle();
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        questionWithoutVideo = findViewById(R.id.question_without_video);
        questionContent = (TextView) findViewById(R.id.question_content);
        questionLevel = (TextView) findViewById(R.id.question_level);
        homeClassName = (TextView) findViewById(R.id.tv_main_class_home_name);
        questionExplanation = (TextView) findViewById(R.id.question_explanation);
        rightAnswerWebView = (WebView) findViewById(R.id.question_right_answer);
        studentAnswer = (TextView) findViewById(R.id.student_answer);
        processImageGrid = (GridView) findViewById(R.id.student_process_img_gv);
        styleIcon = (ImageView) findViewById(R.id.iv_subject_style);
        picAdapter = new QuestionPicAdapter(picItems);
        processImageGrid.setAdapter(picAdapter);
        processImageGrid.setOnItemClickListener(this);
        // The style extra is shown as the label text as received, and is null if the intent lacks
        // it.
        homeClassName.setText(style);

        if ("choice".equals(qtype)) {
            styleIcon.setBackgroundResource(R.drawable.class_homework_subject_a1);
        } else {
            styleIcon.setBackgroundResource(R.drawable.class_homework_subject_fill);
        }
        //加载题目内容
        hideActionBar();
    }

    private void hideActionBar() {
        // The query carries the question type and the question, student and task ids. Work runs on
        // the io scheduler and the result is observed on the main thread, so QuestionSubscriber
        // can touch views.
        QueryOneStudentQuesInput paperQuestionInput = new QueryOneStudentQuesInput();
        paperQuestionInput.qtype = qtype;
        paperQuestionInput.qid = qid;
        paperQuestionInput.suid = suid;
        paperQuestionInput.taskid = taskId;
        ApiClient.getService().getOneStudentOneQuestion(paperQuestionInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QuestionSubscriber(this));
    }

    /**
     * A null or empty URL only hides the video label and returns, so videoPart, videoView and the
     * other video fields stay null; onPause checks videoView for null for this reason.
     */
    void showVideo(String url) {
        // 没有视频时隐藏视频标签
        if (TextUtils.isEmpty(url)) {
            findViewById(R.id.has_video_label).setVisibility(View.GONE);
            return;
        }
        videoPart = findViewById(R.id.video_part);
        videoPart.setVisibility(View.VISIBLE);
        videoView = (UniversalVideoView) findViewById(R.id.video_id);
        videoController = (UniversalMediaController) findViewById(R.id.video_controller);
        videoBackground = (ImageView) findViewById(R.id.video_bkg);
        videoPlayButton = (ImageView) findViewById(R.id.video_bkg_play);
        // Captured here, before any fullscreen switch, so it is the layout height that
        // onScaleChange(false) restores.
        videoHeight = videoPart.getLayoutParams().height;
        findViewById(R.id.homework_detail_float_back).setVisibility(View.GONE);
        videoView.setMediaController(videoController);
        videoView.setVideoViewCallback(this);
        videoView.setOnCompletionListener(new MediaCompletionListener(this));
        // The URL is handed only to the click listener on the cover image; nothing here starts
        // playback.
        videoBackground.setOnClickListener(new VideoPlayClickListener(this,url));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,int position,long id) {
        // Sends the whole image list as JSON plus the tapped index, so the next screen can page
        // through every image.
        Intent intent = new Intent(this,TeacherClassNoteActivity.class);
        intent.putExtra("imgs", new Gson().toJson(picItems));
        intent.putExtra("index",position);
        intent.putExtra("taskid", taskId);
        intent.putExtra("suid",suid);
        intent.putExtra("qtype",qtype);
        intent.putExtra("qid", qid);
        intent.putExtra("title",String.valueOf(position + 1));
        // Replaces the "title" put just above. For position 2 of five images the value is "3/5".
        intent.putExtra("title",String.format("%s/%s",position+1,picItems.size()));
        intent.putExtra("unchange", true);
        // Request code 102 is the one onActivityResult matches.
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 102:
                // Only result code 1 replaces the images; any other result for 102 leaves the grid
                // unchanged. Other request codes go to the superclass.
                if(1 == resultCode){
                    String picItem = data.getStringExtra("imgs");
                    List<PicAndVoiceItem> itemList = new Gson().fromJson(picItem,new PicVoiceListTypeToken(this).getType());
                    picItems.clear();
                    picItems.addAll(itemList);
                    picAdapter.notifyDataSetChanged();
                }
                break;
            default:
                super.onActivityResult(requestCode,resultCode,data);
                break;
        }
    }

    private class QuestionPicAdapter extends BaseAdapter{

        private List<PicAndVoiceItem> picItems;
        public QuestionPicAdapter(List<PicAndVoiceItem> picItems) {
            this.picItems = picItems;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return picItems == null? 0 : picItems.size();
        }

        @Override
        public Object getItem(int position) {
            return picItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PicViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its views cached in a holder only when
            // convertView is null.
            if(convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_item_question_process_lit,null);
                viewHolder = new PicViewHolder();
                viewHolder.processImage = (SimpleDraweeView) convertView.findViewById(R.id.process_img);
                viewHolder.voiceCount = (TextView) convertView.findViewById(R.id.voice_count);
                viewHolder.voiceView = convertView.findViewById(R.id.process_voice_view);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (PicViewHolder) convertView.getTag();
            }

            PicAndVoiceItem item = picItems.get(position);
            if(item != null){
                // Only strings starting with "http" (so https too) are loaded. Anything else
                // clears the image, so a recycled row does not keep the previous picture.
                if(!TextUtils.isEmpty(item.img) && item.img.startsWith("http")){
                    viewHolder.processImage.setImageURI(Uri.parse(item.img));
                }else{
                    viewHolder.processImage.setImageURI((Uri) null);
                }
                // The voice badge shows only when the list of teacher voice items is non-empty.
                // For three items it shows "3"; for none it is hidden.
                if(item.teachervoice != null){
                    viewHolder.voiceView.setVisibility(item.teachervoice.size() > 0 ? View.VISIBLE : View.GONE);
                    viewHolder.voiceCount.setText(String.valueOf(item.teachervoice.size()));
                }else{
                    viewHolder.voiceView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        private class PicViewHolder{
            public SimpleDraweeView processImage;
            public TextView voiceCount;
            public View voiceView;
        }
    }

    @Override
    public void onScaleChange(boolean isFullScreen) {
        this.isFullscreen = isFullScreen;
        if(isFullScreen){
            ViewGroup.LayoutParams layoutParams = videoPart.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = AppConfig.screenWidth;
            videoPart.setLayoutParams(layoutParams);
            questionWithoutVideo.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }else{
            ViewGroup.LayoutParams layoutParams = videoPart.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = videoHeight;
            videoPart.setLayoutParams(layoutParams);
            questionWithoutVideo.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new ScrollDownRunnable(this), 200);
        }
    }

    /**
     * Empty bodies satisfy the VideoViewCallback interface; only onScaleChange does work.
     */
    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers questions with no video, where showVideo never assigned videoView.
        if(videoView != null && videoView.isPlaying()){
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // While fullscreen, back only leaves fullscreen; a second press closes the screen.
        // isFullscreen becomes true only through onScaleChange, which the video view calls, so
        // videoView is set here.
        if(isFullscreen){
            videoView.setFullscreen(false);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");

    }

    /**
     * Empty content hides textView3 and ll_border whichever TextView is passed. Otherwise the
     * content goes through FormatUtils.replaceUnderlineBlanks with 0 and then HtmlUtils.fromHtml,
     * with an ImageDrawableLoader built from the target view and the raw content.
     */
    void setRichText(TextView textView,String content){
        if(TextUtils.isEmpty(content)){
            findViewById(R.id.textView3).setVisibility(View.GONE);
            findViewById(R.id.ll_border).setVisibility(View.GONE);
        }else{
            textView.setText(HtmlUtils.fromHtml(FormatUtils.replaceUnderlineBlanks(content,0),
                    new ImageDrawableLoader(this, textView, content),null));
        }
    }
}
