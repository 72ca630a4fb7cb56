/*
 * Handles taps on voice rows in ReadRecordAdapter by moving the playing flag between rows,
 * repainting the rows whose state changed and telling the adapter's listener the new and previous
 * items. The adapter's playingPosition holds the last tapped row, or -1 before any tap.
 */
package edu.evbetra.teacher.adapter;

import android.view.View;

import edu.evbetra.teacher.model.ReadDetailInfo;

class VoiceClickListener implements View.OnClickListener {
    final ReadRecordAdapter adapter;
    final int position;
    final ReadDetailInfo.VoiceItem item;

    VoiceClickListener(ReadRecordAdapter adapter, int position, ReadDetailInfo.VoiceItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Same item toggles playback; another item takes over playback from the previous one.
        if (this.adapter.playingPosition == this.position) {
            this.adapter.voices.get(position).playing = !this.item.playing;
            this.adapter.notifyItemChanged(this.position);
        } else {
            this.adapter.voices.get(this.position).playing = true;
            // -1 means no row has been tapped yet, so there is no previous flag to clear or row to
            // repaint.
            if (this.adapter.playingPosition != -1) {
                this.adapter.voices.get(this.adapter.playingPosition).playing = false;
            }
            this.adapter.notifyItemChanged(this.position);
            if (this.adapter.playingPosition != -1) this.adapter.notifyItemChanged(this.adapter.playingPosition);
        }
        if (this.adapter.listener != null) {
            ReadDetailInfo.VoiceItem newItem = this.adapter.voices.get(this.position);
            // Read before playingPosition changes; for example, with row 2 playing and row 5
            // tapped, the listener gets (item 5, item 2), and tapping the same row passes that
            // row's item twice.
            ReadDetailInfo.VoiceItem oldItem = this.adapter.playingPosition == -1 ? null : this.adapter.voices.get(this.adapter.playingPosition);
            this.adapter.listener.onVoiceChanged(newItem, oldItem);
        }
        // Updated last, so every step above still sees the previous position.
        this.adapter.playingPosition = this.position;
    }
}
