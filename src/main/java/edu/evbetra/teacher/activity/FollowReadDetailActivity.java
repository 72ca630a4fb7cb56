/*
 * Shows one student's result for one follow-read task, one page at a time. initData reads the
 * intent extras. initViews copies the task and student ids into requestInput and calls
 * loadTaskDetail, whose response goes to FollowReadDetailSubscriber on the main thread.
 * showBookText reads mTaskDetail and mResultVoice, so both must be set before a page is shown or
 * Listen or Next is tapped. mPlayer plays single sentences that the adapter asks for, while
 * mMediaPlayer plays the current page's sentences from the selected one; the lifecycle callbacks
 * pause, resume and release both players.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.adapter.FollowReadAdapter;
import edu.evbetra.teacher.model.FollowReadDetailInfo;
import edu.evbetra.teacher.model.FollowReadDetailInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.view.VoicePlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowReadDetailActivity extends BaseActivity implements View.OnClickListener, FollowReadAdapter.SentenceListener {

    /**
     * Boxed Long filled by getLongExtra, so it is -1 when the intent has no "taskid" extra; it is
     * copied into requestInput.taskid.
     */
    private Long taskId;

    /**
     * -1 when the "STUDENT_ID" extra is absent; sent to the server as requestInput.suid.
     */
    private long studentId;

    /**
     * Built once in initViews and sent through toMap() each time loadTaskDetail runs.
     */
    private FollowReadDetailInput requestInput;
    FollowReadDetailInfo.TaskDetailInfo mTaskDetail;    // 课时列表信息
    FollowReadDetailInfo.ResultVoice mResultVoice;      // 课时每句音频列表
    private RecyclerView mRvSentence;
    private FollowReadAdapter mAdapter;
    private ImageView mIvChinese;
    private TextView mTvChinese;
    private RelativeLayout mRlChinese;
    private VoicePlayer mPlayer;
    private int selectedSentence;           // 用来播放当前选中句单个句子
    private TextView mTvName;

    /**
     * Index into mTaskDetail.booktext_list of the page on screen; showBookText sets it, and Next
     * and play() read it.
     */
    private int currentPage = 0;
    private SimpleDraweeView mSdvBanner;
    NestedScrollView scrollview;
    private Button bt_next;
    /**
     * Starts false, so the Chinese text begins hidden; each tap on rl_chinese flips it together
     * with the adapter's own toggle.
     */
    private boolean isShowChinese;      // 是否显示中文

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow_read_detail;
    }

    @Override
    protected void initData() {
        mPlayer = new VoicePlayer();
        // One player serves the whole page: playSentenceVoice calls prepareAsync, and playback
        // begins only when this prepared listener fires.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });

        // Missing numeric extras fall back to -1 and missing string extras to null.
        title = getIntent().getStringExtra("title");
        studentId = getIntent().getLongExtra("STUDENT_ID", -1);
        taskId = getIntent().getLongExtra("taskid", -1);
        correctRate = getIntent().getDoubleExtra("correct_rate", -1);
        percent = getIntent().getDoubleExtra("percent", -1);
        avatar = getIntent().getStringExtra("avatar");
        student_name = getIntent().getStringExtra("student_name");
        video_count = getIntent().getIntExtra("video_count", -1);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new FollowReadDetailCloseListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(getString(R.string.homework_detail));
    }

    @Override
    protected void initViews() {
        mRvSentence = (RecyclerView) findViewById(R.id.rv_sentence);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mSdvBanner = (SimpleDraweeView) findViewById(R.id.sdv_banner);
        scrollview = (NestedScrollView) findViewById(R.id.scrollview);
        mTvChinese = (TextView) findViewById(R.id.tv_chinese);
        mIvChinese = (ImageView) findViewById(R.id.iv_chinese);
        mRlChinese = (RelativeLayout) findViewById(R.id.rl_chinese);
        mRlChinese.setOnClickListener(this);
        bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);
        findViewById(R.id.bt_listen).setOnClickListener(this);

        // The adapter must exist before loadTaskDetail runs, because showBookText hands each
        // page's sentences to mAdapter.
        initRecyclerView();
        setChineseStatus(isShowChinese);    // 初始化默认都隐藏中文

        requestInput = new FollowReadDetailInput();
        requestInput.action = "get_one_student_one_task_detail_info";
        requestInput.taskid = taskId;
        requestInput.suid = studentId;
        loadTaskDetail();

        // This check runs after the request has already been sent, so offline it only adds a toast
        // and does not stop the request.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.network_error));
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvSentence.setLayoutManager(manager);
        // Starts with an empty list; showBookText replaces the sentences on each page change.
        mAdapter = new FollowReadAdapter(this, new ArrayList<FollowReadDetailInfo.SentenceSummary>());
        mAdapter.setListener(this);
        mRvSentence.setAdapter(mAdapter);
    }

    MediaPlayer mMediaPlayer;    // 当前课时的语音播放器，一个即可

    /**
     * 显示课时
     * 根据课时位置 - booktext_list
     */
    final void showBookText(int position) {
        // position must be a valid index; the page's sentence objects are changed in place below,
        // so the changes remain when the page is shown again.
        FollowReadDetailInfo.BookText bookText = mTaskDetail.booktext_list.get(position);
        if(!TextUtils.isEmpty(bookText.img)){
            mSdvBanner.setImageURI(Uri.parse(bookText.img));
        }
        // Next is hidden on the last page: with 3 pages, position 2 gives 2 + 1 == 3. A single
        // page is caught by the same test at position 0.
        if (mTaskDetail.booktext_list.size() == 1 || mTaskDetail.booktext_list.size() == position + 1) {
            bt_next.setVisibility(View.GONE);
        } else {
            bt_next.setVisibility(View.VISIBLE);
        }
        // 1. 准备音频数据实体
        List<List<FollowReadDetailInfo.VoiceItem>> voice_list = mResultVoice.voice_list;
        // Recording URLs are merged only when voice_list has one entry per page and this page's
        // entry has one item per sentence. For example, with 3 pages, voice_list of size 3 and 5
        // sentences matched by 5 items, each child_voice gets its item's url; on any mismatch
        // child_voice is left as it was.
        if (!CommonUtils.isCollectionEmpty(voice_list)) {
            if (voice_list.size() == mTaskDetail.booktext_list.size()) {
                List<FollowReadDetailInfo.VoiceItem> voiceItems = voice_list.get(position);
                if (bookText.sentence_summary.size() == voiceItems.size()) {
                    for (int i = 0; i < voiceItems.size(); i++) {
                        bookText.sentence_summary.get(i).child_voice = voiceItems.get(i).url;
                    }
                }
            }
        }
        // 1. 显示英文
        if (!CommonUtils.isCollectionEmpty(bookText.sentence_summary)) {
            // Marks sentence 0 before the adapter gets the list; the selectedSentence field is
            // changed only through onSentenceSelected.
            bookText.sentence_summary.get(0).selected = true;    // 默认选中第一句
            mAdapter.setSentences(bookText.sentence_summary);
        }
        // 2. 显示名字
        mTvName.setText(bookText.name);
        // 3.切换完毕，置为刚切的页面
        currentPage = position;
        // Posted to the main thread with a 200 ms delay instead of scrolling at once.
        CommonUtils.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                scrollview.scrollTo(0, 0);
            }
        }, 200);
    }

    /**
     * 显示中文隐藏中文
     *
     * @param isShowChinese
     *            true为显示中文
     */
    private void setChineseStatus(boolean isShowChinese) {
        // Restyles only the toggle: white text with display_chinese when shown,
        // class_invition_text with display_no_chinese when hidden. The sentence text itself is
        // switched by the adapter in onClick.
        int textCol = isShowChinese ? getResources().getColor(R.color.white) : getResources().getColor(
                R.color.class_invition_text);
        int drawableResId = isShowChinese ? R.drawable.display_chinese : R.drawable.display_no_chinese;
        mTvChinese.setTextColor(textCol);
        mIvChinese.setImageResource(drawableResId);
    }
    private String title;
    private double correctRate;
    private double percent;
    private String avatar;
    private String student_name;
    private int video_count;
    /**
     * 请求数据
     */
    private void loadTaskDetail() {
        // The loading dialog is shown here but not hidden in this method. The call runs on the io
        // scheduler, delivers on the main thread, and bindUntilEvent(DESTROY) ends the
        // subscription so no result arrives after onDestroy.
        showLoadingDialog(R.string.loading);
        ApiClient.getService().getFollowReadDetail(requestInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FollowReadDetailInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FollowReadDetailSubscriber(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release neither player may be used again; both are created in initData, and the
        // null checks only guard that.
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.pause();
        }
        if (mMediaPlayer != null) {
            // MediaPlayer.pause throws IllegalStateException in states such as idle after a reset.
            // The catch returns the player to idle and clears isPlaying, so the next Listen tap
            // starts playback instead of stopping it.
            try {
                mMediaPlayer.pause();
            } catch (Exception e) {
                mMediaPlayer.reset();
                isPlaying = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayer != null) {
            mPlayer.resume();
        }
        if (mMediaPlayer != null) {
            // start() is called whether or not audio was playing before the pause; in a state that
            // does not allow start it throws, and the catch resets in the same way as onPause.
            try {
                mMediaPlayer.start();
            } catch (Exception e) {
                mMediaPlayer.reset();
                isPlaying = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_chinese:
                // The adapter toggle and the local flag are flipped together so that
                // setChineseStatus restyles the control to match.
                mAdapter.toggleChinese();
                isShowChinese = !isShowChinese;
                setChineseStatus(isShowChinese);
                break;
            case R.id.bt_listen:
                // Each branch has its own break, so an offline tap never falls through into the
                // bt_next case.
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    play();    // 播放一课时
                    break;
                } else {
                    ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.network_error));
                    break;
                }
            case R.id.bt_next:
                // On the last page the size guard makes Next do nothing, and showBookText already
                // hides the button there.
                int nextPosition = currentPage + 1;
                if (nextPosition < mTaskDetail.booktext_list.size()) {
                    showBookText(nextPosition);
                }
                break;
        }
    }

    /**
     * Index within the current page of the sentence loaded into mMediaPlayer; play() seeds it from
     * selectedSentence, and playSentenceVoice reads it.
     */
    int playSentence;       // 播放进度
    /**
     * True from a Listen tap that starts playback until the next tap or an error clears it; play()
     * uses it as a toggle.
     */
    boolean isPlaying;      // 播放状态

    private void play() {
        // reset() stops any page audio and returns the player to idle, which setDataSource
        // requires; pausing mPlayer keeps a single-sentence clip from overlapping.
        mMediaPlayer.reset();
        mPlayer.pause();
        List<FollowReadDetailInfo.SentenceSummary> sentence_summary;
        playSentence = selectedSentence;
        sentence_summary = mTaskDetail.booktext_list.get(currentPage).sentence_summary;
        // 2. 播放
        if (isPlaying) {
            // Already playing: the reset above has stopped the audio, so this branch only drops
            // the completion listener and clears the flag.
            mMediaPlayer.setOnCompletionListener(null);
            isPlaying = false;
        } else {
            // Not playing: the completion listener gets this page's sentence list, and playback
            // starts at the sentence selected in the adapter.
            isPlaying = true;
            mMediaPlayer.setOnCompletionListener(new FollowReadDetailCompletionListener(this, sentence_summary));
            playSentenceVoice(sentence_summary);
        }
    }

    /**
     * playSentence must be a valid index into sentence_summary; the URL used is the child_voice
     * that showBookText merged for that sentence.
     */
    final void playSentenceVoice(List<FollowReadDetailInfo.SentenceSummary> sentence_summary) {
        try {
            mMediaPlayer.setDataSource(sentence_summary.get(playSentence).child_voice);
            // prepareAsync() is used and start() follows in the prepared listener. Only IOException
            // is caught; it resets the player and clears the flag.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            mMediaPlayer.reset();
            isPlaying = false;
            e.printStackTrace();
        }
    }

    /**
     * 播放录音
     * @param position
     */
    @Override
    public void onPlayVoice(int position, FollowReadDetailInfo.SentenceSummary sentenceModel, boolean isVoice, View convertView) {
        // isVoice chooses the sentence's voice URL, otherwise its child_voice; the row view is
        // passed along to the VoicePlayer.
        mPlayer.play(convertView, isVoice ? sentenceModel.voice : sentenceModel.child_voice);
    }

    /**
     * 只要句子切换，停止播放播放器
     * @param s
     * @param mSentenceModel
     */
    @Override
    public void onSentenceChanged(FollowReadDetailInfo.SentenceSummary s, FollowReadDetailInfo.SentenceSummary mSentenceModel) {
        // Only the single-sentence player is paused; page playback in mMediaPlayer keeps going.
        mPlayer.pause();
    }

    @Override
    public void onSentenceSelected(int selectedSentence) {
        // Stored so that the next Listen tap starts page playback at this sentence.
        this.selectedSentence = selectedSentence;
    }
}
