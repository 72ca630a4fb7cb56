/*
 * Lists follow-read passages in a paging list, lets the user check passages for a homework
 * preview, and plays each passage's audio through one shared MediaPlayer. initViews builds the
 * list request from the tags and list that initData sets up, so initData has to run first.
 * onLoadMore raises the offset and reloads, and FollowReadSubscriber receives each response on the
 * main thread until the activity is destroyed. Checked passages live in checkedItems, keyed by id.
 * The preview screen gets that map and, for request 1000 with result 1001, sends back the map that
 * replaces it. The adapter tracks the playing row in selectedPosition and writes progress into the
 * selected item.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.model.RefreshMode;
import edu.evbetra.library.view.recyclerview.IRecyclerView;
import edu.evbetra.library.view.recyclerview.LoadMoreFooterView;
import edu.evbetra.library.view.recyclerview.OnLoadMoreListener;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.FollowReadInfo;
import edu.evbetra.teacher.model.FollowReadInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CommonUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowReadActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener {
    IRecyclerView recyclerView;
    LoadMoreFooterView footerView;
    public Button previewButton;
    ReadAdapter adapter;
    private String unit;
    private String tags;
    private FollowReadInput requestInput;
    /**
     * Set to 0 in initData and to 2 once onLoadMore has sent a request.
     */
    @RefreshMode
    int refreshMode;
    List<FollowReadInfo.RetListItem> items;
    /**
     * Passage id to passage. bindItem reads it to show each row's checked state, and it is sent as
     * a Serializable to the preview screen.
     */
    Map<Long, FollowReadInfo.RetListItem> checkedItems;
    MediaPlayer player;
    private int offset = 0;

    @Override protected int getLayoutId() {
        return R.layout.activity_follow_read;
    }

    @Override protected void initData() {
        tags = getIntent().getStringExtra("sgttags");
        unit = getIntent().getStringExtra("unit");
        items = new ArrayList<>();
        checkedItems = new HashMap<>();
        // A single player is shared by every row. Once prepared it starts and queues handler
        // message 214 after 20 ms, the same step that resuming and seeking repeat.
        player = new MediaPlayer();
        player.setOnCompletionListener(new FollowReadCompletionListener(this));
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override public void onPrepared(MediaPlayer mp) {
                mp.start();
                handler.sendEmptyMessageDelayed(214, 20L);
            }
        });
        refreshMode = 0;
    }

    @Override protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new FollowReadCloseListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(unit);
    }

    @Override protected void initViews() {
        recyclerView = (IRecyclerView) findViewById(R.id.question_listview);
        footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();

        previewButton = (Button) findViewById(R.id.preview_homework);
        previewButton.setOnClickListener(this);

        recyclerView.setOnLoadMoreListener(this);

        // The same request object is reused for every page, so loadList always sends the current
        // offset_num.
        requestInput = new FollowReadInput();
        requestInput.action = "list";
        // The offset starts at 0, and onLoadMore adds one per request, so the second request sends
        // 1.
        requestInput.offset_num = offset;
        requestInput.direction = "NEXT";
        // Subject comes from the login response, tags from the sgttags intent extra.
        requestInput.subject_id = AppConfig.getLoginResponse().subjectid;
        requestInput.sgttags = tags;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReadAdapter(items, this);
        recyclerView.setAdapter(adapter);

        loadList();
    }

    /**
     * The request runs on the io scheduler, its result is observed on the main thread, and it is
     * unsubscribed on DESTROY so no response is delivered to a destroyed activity.
     */
    private void loadList() {
        ApiClient.getService().getFollowReadList(requestInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FollowReadInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FollowReadSubscriber(this));
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_homework:
                // Preview opens only when at least one passage is checked. The HashMap is passed
                // as a Serializable extra.
                if (checkedItems.size() != 0) {
                    Intent intent = new Intent(this, FollowReadPreviewActivity.class);
                    intent.putExtra("preview", (Serializable) checkedItems);
                    startActivityForResult(intent, 1000);
                }
                break;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Called after onActivityResult may have replaced checkedItems, so the button count and
        // every row's checked state are refreshed here.
        previewButton.setText(getString(R.string.check_home_follow, checkedItems.size()));
        adapter.notifyDataSetChanged();
        if (player != null) {
            try {
                // Any exception from start resets the player to idle instead of surfacing.
                player.start();
            } catch (Exception e) {
                player.reset();
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        // Passing null removes every pending message and callback, so nothing reaches the released
        // player.
        handler.removeCallbacksAndMessages(null);
    }

    @Override protected void onPause() {
        super.onPause();
        if (player != null) {
            try {
                // Paused and then stopped; any exception resets the player.
                player.pause();
                player.stop();
            } catch (Exception e) {
                player.reset();
            }
        }
    }

   /**
    * Inner adapter that shares the activity's player, handler and checkedItems. Its items field is
    * the same list the activity owns. selectedPosition -1 means no row is selected.
    */
   public class ReadAdapter extends RecyclerView.Adapter {
        final FollowReadActivity activity = FollowReadActivity.this;
        public int selectedPosition = -1;
        public List<FollowReadInfo.RetListItem> items;
        public boolean autoPlay = false;
        public Context context;

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem(((ItemHolder) holder), position);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ReadAdapter(List<FollowReadInfo.RetListItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_follow_read, null);
            return new ItemHolder(view);
        }

        public void bindItem(final ItemHolder holder, final int position) {
            final FollowReadInfo.RetListItem item = items.get(position);
            if (item != null) {
                holder.titleView.getPaint().setFakeBoldText(true);
                // Checked state is rebuilt from checkedItems on every bind rather than trusted
                // from item.isChecked. A missing key falls back to a blank item whose id is
                // compared with 0, which marks the row unchecked.
                FollowReadInfo.RetListItem check = new FollowReadInfo.RetListItem();
                check = checkedItems.containsKey(item.id) ? checkedItems.get(item.id) : check;
                if (0 != check.id) {
                    item.isChecked = true;
                    holder.addTaskView.setText(R.string.finish_follow_text);
                } else {
                    item.isChecked = false;
                    holder.addTaskView.setText(R.string.add_follow_text);
                }
                holder.checkBox.setChecked(item.isChecked);
                holder.addTaskView.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                if (player != null) {
                    // The remaining time is voice_time in seconds minus the position in
                    // milliseconds. For example, 30 s at 12000 ms shows 18000 ms. Only the selected
                    // row uses the shared player's position; other rows use their own progress.
                    holder.durationView.setText(CommonUtils.formatDuration(item.voice_time * 1000 - (position == selectedPosition ? player.getCurrentPosition() : item.process)));
                }

                // Row label uses the one-based position, so the first row reads "passage1".
                holder.listTitleView.setText("passage" + (position + 1));
                holder.titleView.setText(item.name);
                if (!TextUtils.isEmpty(item.summary)) {
                    CommonUtils.setFormattedText(holder.contentView, item.summary);
                } else {
                    holder.contentView.setText("");
                }
                holder.arrowView.setBackgroundResource(R.drawable.down_arrow);

                holder.checkBox.setOnClickListener(new FollowReadItemCheckListener(this, item, position, holder));

                // mArrow false collapses the summary to four lines with an ellipsis; true shows it
                // in full with the up arrow.
                if (!item.mArrow) {
                    holder.contentView.setLines(4);
                    holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
                    holder.arrowView.setBackgroundResource(R.drawable.down_arrow);
                } else {
                    holder.contentView.setSingleLine(false);
                    holder.contentView.setEllipsize(null);
                    holder.arrowView.setBackgroundResource(R.drawable.up_arrow);
                }
                // The listener is attached before setProgress, so a changed value on a playing row
                // calls start again. The bar runs from 0 to item.time, with both values filled in
                // by updateProgress.
                holder.seekBar.setOnSeekBarChangeListener(new SeekListener(item));
                holder.seekBar.setMax(item.time);
                holder.seekBar.setProgress(item.process);
                holder.playButton.setActivated(item.playing);
                holder.playButton.setOnClickListener(new FollowReadItemPlayListener(this, position, item));
                holder.arrowView.setOnClickListener(new FollowReadExpandListener(this, holder, item));
            }
        }

        /**
         * If the file is the same as the last one, playback is only resumed or paused without
         * reloading. A new file resets the player and prepares it asynchronously; it starts once
         * prepared.
         */
        void playVoice(FollowReadInfo.RetListItem item, FollowReadInfo.RetListItem last) {
            // A null last is treated as a different file and goes through the reset-and-prepare
            // path.
            if (last != null && TextUtils.equals(item.voice_file, last.voice_file)) {
                if (item.playing) {
                    player.start();
                    handler.sendEmptyMessageDelayed(214, 20L);
                } else {
                    player.pause();
                    handler.removeMessages(214);
                }
            } else {
                try {
                    player.reset();
                    player.setDataSource(item.voice_file);
                    player.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.removeMessages(214);
                    player.reset();
                    item.playing = false;
                    notifyDataSetChanged();
                }
            }
        }

        public class ItemHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView contentView;
            private ImageView playButton;
            private SeekBar seekBar;
            private TextView durationView;
            private View divider;
            public TextView listTitleView;
            public CheckBox checkBox;
            public TextView addTaskView;
            public ImageView arrowView;

            public ItemHolder(View itemView) {
                super(itemView);
                playButton = (ImageView) itemView.findViewById(R.id.iv_play);
                seekBar = (SeekBar) itemView.findViewById(R.id.id_sb_bar);
                durationView = (TextView) itemView.findViewById(R.id.time);
                titleView = (TextView) itemView.findViewById(R.id.tv_title_name);
                listTitleView = (TextView) itemView.findViewById(R.id.tv_title_list);
                checkBox = (CheckBox) itemView.findViewById(R.id.iv_add_task_icon);
                addTaskView = (TextView) itemView.findViewById(R.id.tv_add_title);
                contentView = (TextView) itemView.findViewById(R.id.tv_title_content);
                arrowView = (ImageView) itemView.findViewById(R.id.iv_pull_more);
                divider = itemView.findViewById(R.id.view);
            }
        }

        @Override public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Stores the player's position and duration in the selected item and rebinds only that
         * row; it does nothing while no row is selected.
         */
        public void updateProgress(int progress, int duration) {
            if (selectedPosition != -1) {
                FollowReadInfo.RetListItem selectItem = items.get(selectedPosition);
                selectItem.process = progress;
                selectItem.time = duration;
                notifyItemChanged(selectedPosition);
            }
        }

        /**
         * Marks the selected item finished by setting its progress to its full duration and
         * clearing playing, so its bar reads full.
         */
        public void finishPlayback() {
            if (selectedPosition != -1) {
                FollowReadInfo.RetListItem selectItem = items.get(selectedPosition);
                selectItem.process = selectItem.time;
                selectItem.playing = false;
                notifyItemChanged(selectedPosition);
            }
        }
    }

    public class SeekListener implements SeekBar.OnSeekBarChangeListener {
        private FollowReadInfo.RetListItem item;

        public SeekListener(FollowReadInfo.RetListItem item) {
            this.item = item;
        }

        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags move the shared player. Both values are in the same units as the
            // bar's max, which comes from item.time.
            if (fromUser) {
                player.seekTo(progress);
            }

            if (item != null && item.playing) {
                player.start();
                handler.sendEmptyMessageDelayed(214, 20L);
            }
        }

        @Override public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    @Override public void onLoadMore() {
        // The offset is raised before the request, so the first load-more asks for offset 1.
        offset++;
        requestInput.offset_num = offset;
        loadList();
        refreshMode = 2;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result intent is dereferenced directly, so a 1001 result must carry the "preview"
        // extra. Clearing and refilling keeps the same map instance the adapter reads.
        if (requestCode == 1000 && resultCode == 1001) {
            Map<Long, FollowReadInfo.RetListItem> items = (Map<Long, FollowReadInfo.RetListItem>) data.getSerializableExtra("preview");
            checkedItems.clear();
            checkedItems.putAll(items);
        }
    }

    /**
     * Bound to the main looper at construction, before any lifecycle method runs, and given this
     * activity.
     */
    Handler handler =new FollowReadHandler(this, Looper.getMainLooper());
}
