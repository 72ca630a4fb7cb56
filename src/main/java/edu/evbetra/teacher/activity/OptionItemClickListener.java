/*
 * Handles taps on a sub-question option list. The tapped position is toggled in the
 * SubQuestionAdapter, and the adapter's selection is then rebuilt into detail.requireprocess.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.teacher.model.QuestionDetailInfo;

class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final SpecialPreviewActivity.QuestionAdapter adapter;
    final SpecialPreviewActivity.QuestionAdapter.SubQuestionAdapter holder;
    final QuestionDetailInfo detail;

    OptionItemClickListener(SpecialPreviewActivity.QuestionAdapter adapter, SpecialPreviewActivity.QuestionAdapter.SubQuestionAdapter holder, QuestionDetailInfo detail) {
        this.adapter = adapter;
        this.holder = holder;
        this.detail = detail;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        holder.toggleSubQuestion(position);
        // Must run after the toggle, so the stored string includes the tap just made.
        detail.requireprocess = holder.buildRequireProcess();
    }
}
