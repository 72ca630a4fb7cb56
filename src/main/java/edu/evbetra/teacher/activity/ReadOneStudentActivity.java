/*
 * Shows one student's result for a follow-read task and plays the student's recorded voice items.
 * Student and task values arrive as intent extras in initData, and initViews uses them to fill the
 * header and build the request. It then loads the detail through ApiClient on an IO thread,
 * delivers it on the main thread to ReadDetailSubscriber, and stops delivery when the activity is
 * destroyed. The records adapter reports taps through onVoiceChanged, which drives the single
 * shared MediaPlayer and the handler's message 214. The pause, resume and destroy callbacks save,
 * restore and release that same player.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.adapter.ReadRecordAdapter;
import edu.evbetra.teacher.model.FollowReadDetailInput;
import edu.evbetra.teacher.model.ReadDetailInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReadOneStudentActivity extends BaseActivity implements ReadRecordAdapter.VoiceListener {


    private RecyclerView recordsView;
    ReadRecordAdapter adapter;

    /**
     * Bound to the main looper, so its messages are handled on the UI thread even when posted from
     * player callbacks.
     */
    Handler handler = new PlayProgressHandler(this, Looper.getMainLooper());

    MediaPlayer player;

    /**
     * Set in onPause from player.isPlaying(), so onResume restarts only audio that was actually
     * playing when the activity left the foreground.
     */
    private boolean resumePlayback;

    private String title;
    private SimpleDraweeView avatarView;
    private TextView submitTimeView;
    private TextView spendTimeView;
    private TextView nameView;
    private Long taskId;
    private long studentId;

    private int videoCount;
    private double correctRate;
    private double percent;
    private String avatar;
    private String studentName;
    private FollowReadDetailInput request;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_one_student;
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        // Each numeric extra falls back to -1 when absent; taskId is a boxed Long filled from the
        // primitive default, so it is never null here.
        studentId = getIntent().getLongExtra("STUDENT_ID", -1);
        taskId = getIntent().getLongExtra("taskid", -1);
        correctRate = getIntent().getDoubleExtra("correct_rate", -1);
        percent = getIntent().getDoubleExtra("percent", -1);
        avatar = getIntent().getStringExtra("avatar");
        studentName = getIntent().getStringExtra("student_name");
        videoCount = getIntent().getIntExtra("video_count", -1);

        // One player is reused for every record; switching records resets it instead of creating a
        // new one.
        player = new MediaPlayer();
        player.setOnCompletionListener(new PlayCompletionListener(this));
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // Message 214 is first posted 20 ms after start; onVoiceChanged posts and removes
                // the same message when toggling play and pause.
                handler.sendEmptyMessageDelayed(214, 20);
            }
        });
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new ReadOneFinishClickListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(title);
    }

    @Override
    protected void initViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_student_avatar);
        submitTimeView = (TextView) findViewById(R.id.student_submit_time);
        spendTimeView = (TextView) findViewById(R.id.student_spend_time);
        nameView = (TextView) findViewById(R.id.student_name);
        recordsView = (RecyclerView) findViewById(R.id.rv_records);

        // Relies on avatar and studentName having been read from the intent in initData before
        // this runs.
        avatarView.setImageURI(avatar);
        nameView.setText(studentName);

        initRecords();


        request = new FollowReadDetailInput();
        request.action = "get_one_student_one_task_detail_info";
        request.taskid = taskId;
        request.suid = studentId;

        loadDetail();
    }

    private void initRecords() {
        GridLayoutManager glm = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL,
                false);
        recordsView.setLayoutManager(glm);
        // The list starts empty; the activity is passed both as the adapter's second argument and
        // as its VoiceListener.
        adapter = new ReadRecordAdapter(new ArrayList<ReadDetailInfo.VoiceItem>(), this);
        adapter.setListener(this);
        recordsView.setAdapter(adapter);
    }

    private void loadDetail() {
        // Shows the loading dialog before the request is issued.
        showLoadingDialog(R.string.loading);
        ApiClient.getService().getReadDetail(request.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ReadDetailSubscriber(this));
    }

    /**
     * Splits seconds into hours, minutes and seconds and omits each zero part, e.g. 3725 gives 1
     * hour, 2 minutes (125 / 60) and 5 seconds (125 % 60); 0 yields an empty string.
     */
    final void showTimeInfo(long seconds, String time) {
        long hour;
        long minute;
        long second;
        StringBuilder buffer = new StringBuilder();
        hour = seconds / 3600;
        second = seconds % 3600;
        minute = second / 60;
        second = second % 60;
        if (hour > 0) {
            buffer.append(hour).append(getString(R.string.hour));
        }
        if (minute > 0) {
            buffer.append(minute).append(getString(R.string.minute));
        }
        if (second > 0) {
            buffer.append(second).append(getString(R.string.second));
        }
        spendTimeView.setText(buffer.toString());

        // Converts an ISO-like timestamp such as 2020-01-02T03:04:05.678 into 2020-01-02 03:04.
        DateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        DateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // If parsing fails, the exception is swallowed and the submit-time view keeps its
            // previous text.
            String submitTime = newFormat.format(oldFormat.parse(time));
            submitTimeView.setText(submitTime);
        } catch (Exception e) {

        }

    }

    @Override
    public void onVoiceChanged(ReadDetailInfo.VoiceItem item, ReadDetailInfo.VoiceItem playingItem) {
        // When nothing is playing or a different url is chosen, the player is reset first, because
        // setDataSource is only accepted from the idle state. prepareAsync() is used and start()
        // follows in the prepared listener.
        if (playingItem == null || !TextUtils.equals(item.url, playingItem.url)) {
            try {
                player.reset();
                player.setDataSource(item.url);
                player.prepareAsync();
            } catch (IOException e) {
                // On a bad data source the error is only printed, and the method returns without
                // starting playback.
                e.printStackTrace();
            }
            return;
        }

        // Same url as the current item, so only toggle: resume and restart the 214 messages, or
        // pause and drop any pending 214.
        if (item.playing) {
            player.start();
            handler.sendEmptyMessageDelayed(214, 20);
        } else {
            player.pause();
            handler.removeMessages(214);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null && resumePlayback) {
            try {
                // If start fails, the player is reset to idle so a later setDataSource from
                // onVoiceChanged is still accepted.
                player.start();
            } catch (Exception e) {
                player.reset();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        // Drops every pending message and callback so none is handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            try {
                resumePlayback = player.isPlaying();
                // isPlaying is read before pause, otherwise it would always be false.
                player.pause();
            } catch (Exception e) {
                player.reset();
            }
        }
    }
}
