/*
 * Handles a tap on an unselected sentence: it clears selection on every sentence, reports the
 * change, then selects the tapped one. For example, with sentence 2 selected and sentence 5
 * tapped, onSentenceChanged gets sentences 2 and 5 and onSentenceSelected gets 5. Then sentence 5
 * is marked selected and the list refreshes.
 */
package edu.evbetra.teacher.adapter;

import android.view.View;

import edu.evbetra.teacher.model.FollowReadDetailInfo;

class SentenceClickListener implements View.OnClickListener {
    final FollowReadAdapter adapter;
    final int position;
    final FollowReadDetailInfo.SentenceSummary sentence;

    SentenceClickListener(FollowReadAdapter sentenceAdapter, int pos,
                          FollowReadDetailInfo.SentenceSummary sentenceSummary) {
        adapter = sentenceAdapter;
        position = pos;
        sentence = sentenceSummary;
    }

    @Override
    public void onClick(View v) {
        int lastPos = -1;
        for (int i = 0; i < adapter.sentences.size(); ++i) {
            FollowReadDetailInfo.SentenceSummary ss = adapter.sentences.get(i);
            // If several sentences were selected, the last one is kept as the previous sentence.
            if (ss.selected) lastPos = i;
            ss.selected = false;
        }
        // When nothing was selected before, only onSentenceSelected fires.
        if (adapter.listener != null && lastPos != -1)
            adapter.listener.onSentenceChanged(adapter.sentences.get(lastPos),
                    adapter.sentences.get(position));
        if (adapter.listener != null)
            adapter.listener.onSentenceSelected(position);

        // Set after the callbacks, so listeners see no sentence selected.
        sentence.selected = true;
        adapter.notifyDataSetChanged();
    }
}
