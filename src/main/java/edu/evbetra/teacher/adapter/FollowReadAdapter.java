/*
 * Shows follow-read sentences, each with its English text and an optional Chinese line. Only
 * unselected rows get a SentenceClickListener. The selected row shows its controls and asks the
 * listener to set up playback of the standard recording and the child's recording. Sentence state
 * lives in the shared list; SentenceClickListener and toggleChinese change it and then call
 * notifyDataSetChanged.
 */
package edu.evbetra.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.FollowReadDetailInfo;

import java.util.List;

public class FollowReadAdapter extends RecyclerView.Adapter<FollowReadAdapter.SentenceViewHolder> {
    private Context context;
    /**
     * Package-private so SentenceClickListener can read it and change selection. setSentences
     * edits it in place, so it must be a mutable list.
     */
    List<FollowReadDetailInfo.SentenceSummary> sentences;

    public FollowReadAdapter(Context context, List<FollowReadDetailInfo.SentenceSummary> sentences) {
        this.context = context;
        this.sentences = sentences;
    }

    /**
     * A null list leaves the content unchanged.
     */
    public void setSentences(List<FollowReadDetailInfo.SentenceSummary> newSentences) {
        if (newSentences != null) {
            sentences.clear();
            sentences.addAll(newSentences);
            notifyDataSetChanged();
        }
    }

    public void toggleChinese() {
        // Flips each sentence on its own, so mixed states stay mixed: true, false becomes false,
        // true.
        for (FollowReadDetailInfo.SentenceSummary sentence : sentences) sentence.showChinese = !sentence.showChinese;
        notifyDataSetChanged();
    }

    public interface SentenceListener {
        void onSentenceChanged(FollowReadDetailInfo.SentenceSummary previous, FollowReadDetailInfo.SentenceSummary sentence);

        void onPlayVoice(int index, FollowReadDetailInfo.SentenceSummary sentence, boolean standardPart, View button);

        void onSentenceSelected(int position);
    }

    SentenceListener listener;

    public void setListener(SentenceListener listener) {
        this.listener = listener;
    }

    public static class SentenceViewHolder extends RecyclerView.ViewHolder {
        private TextView englishText;
        private TextView chineseText;
        private View controls;
        private TextView standardButton;
        private TextView followButton;

        public SentenceViewHolder(View itemView) {
            super(itemView);
            englishText = (TextView) itemView.findViewById(R.id.tv_english);
            chineseText = (TextView) itemView.findViewById(R.id.tv_chinese);
            controls = itemView.findViewById(R.id.rl_control);
            standardButton = (TextView) itemView.findViewById(R.id.tv_standard);
            followButton = (TextView) itemView.findViewById(R.id.tv_follow);
        }

    }

    @Override
    public SentenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sentence, parent, false);
        return new SentenceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SentenceViewHolder viewHolder, int position) {
        FollowReadDetailInfo.SentenceSummary summary = sentences.get(position);
        // A null entry returns early and leaves the recycled row showing its earlier content.
        if (summary == null) return;

        viewHolder.englishText.setText(summary.english);
        viewHolder.chineseText.setText(summary.sentence);

        viewHolder.chineseText.setVisibility(summary.showChinese ? View.VISIBLE : View.GONE);
        viewHolder.controls.setVisibility(summary.selected ? View.VISIBLE : View.GONE);
        // Clicks are wired only on unselected rows; the selected row has its click listener
        // removed.
        if (!summary.selected) {
            viewHolder.itemView.setOnClickListener(new SentenceClickListener(this, position, summary));
        } else {
            viewHolder.itemView.setOnClickListener(null);
            // Runs on every bind of the selected row, each full refresh included, and only when
            // voice or child_voice is non-empty. The buttons are passed so the listener can drive
            // them.
            if (!TextUtils.isEmpty(summary.voice) && listener != null) {
                listener.onPlayVoice(position, summary, true, viewHolder.standardButton);
            }

            if (!TextUtils.isEmpty(summary.child_voice) && listener != null) {
                listener.onPlayVoice(position, summary, false, viewHolder.followButton);
            }

        }
    }

    @Override
    public int getItemCount() {
        return sentences == null ? 0 : sentences.size();
    }

}
