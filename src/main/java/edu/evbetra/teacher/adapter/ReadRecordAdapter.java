/*
 * Lists recorded voices, each with a play button, a seek bar and a remaining-time label. Playback
 * is run by the host: it sets playingPosition, then calls updateProgress and finally stopPlaying.
 * Each of these writes into that voice item and rebinds that one row. A tap on a play button goes
 * to VoiceClickListener with the row position and item.
 */
package edu.evbetra.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.model.ReadDetailInfo;

import java.util.List;

public class ReadRecordAdapter extends RecyclerView.Adapter<ReadRecordAdapter.ReadRecordViewHolder> {
    public List<ReadDetailInfo.VoiceItem> voices;
    VoiceListener listener;
    public Context context;
    /**
     * -1 means no voice is playing. It is set from outside, and no method here resets it.
     */
    public int playingPosition = -1;

    public ReadRecordAdapter(List<ReadDetailInfo.VoiceItem> voices, Context context) {
        this.voices = voices;
        this.context = context;
    }

    public interface VoiceListener {
        void onVoiceChanged(ReadDetailInfo.VoiceItem previous, ReadDetailInfo.VoiceItem newVoice);
    }

    public void setListener(VoiceListener listener) {
        this.listener = listener;
    }

    public class ReadRecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView playButton;
        private SeekBar progressBar;
        private TextView timeText;

        public ReadRecordViewHolder(View itemView) {
            super(itemView);
            playButton = (ImageView) itemView.findViewById(R.id.iv_play);
            progressBar = (SeekBar) itemView.findViewById(R.id.id_sb_bar);
            timeText = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * A null list leaves the content unchanged; otherwise the shared list is refilled in place.
     */
    public void setVoices(List<ReadDetailInfo.VoiceItem> newVoices) {
        if (newVoices != null) {
            voices.clear();
            voices.addAll(newVoices);
            notifyDataSetChanged();
        }
    }

    /**
     * Stores progress and duration in the playing item; the next bind derives the label from them.
     */
    public void updateProgress(int progress, int duration) {
        if (playingPosition != -1) {
            ReadDetailInfo.VoiceItem voiceItem = voices.get(playingPosition);
            voiceItem.process = progress;
            voiceItem.time = duration;
            notifyItemChanged(playingPosition);
        }
    }

    public void stopPlaying() {
        if (playingPosition != -1) {
            ReadDetailInfo.VoiceItem voiceItem = voices.get(playingPosition);
            // Setting progress to the full time makes the remaining time shown 0.
            voiceItem.process = voiceItem.time;
            voiceItem.playing = false;
            notifyItemChanged(playingPosition);
        }
    }

    @Override
    public ReadRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_read_record, null);
        ReadRecordViewHolder viewHolder = new ReadRecordViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ReadRecordViewHolder viewHolder, int position) {
        ReadDetailInfo.VoiceItem voiceItem = voices.get(position);

        if (voiceItem != null) {
            // Shows the remaining time, time minus process: time 30000 and process 12000 gives
            // formatDuration(18000). The seek bar uses the same two values as its max and
            // progress.
            viewHolder.timeText.setText(CommonUtils.formatDuration(voiceItem.time - voiceItem.process));
            viewHolder.progressBar.setMax(voiceItem.time);
            viewHolder.progressBar.setProgress(voiceItem.process);

            // The activated state carries the playing flag for the button's look.
            viewHolder.playButton.setActivated(voiceItem.playing);
            viewHolder.playButton.setOnClickListener(new VoiceClickListener(this, position, voiceItem));
        }
    }

    @Override
    public int getItemCount() {
        return voices == null ? 0 : voices.size();
    }

}
