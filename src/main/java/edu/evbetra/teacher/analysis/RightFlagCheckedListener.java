/*
 * Expands the fragment's student grid to every row when the checkbox is ticked, and collapses it
 * back to one row of columns when unticked.
 */
package edu.evbetra.teacher.analysis;

import android.widget.CompoundButton;

class RightFlagCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FlipQuestionFragment fragment;

    RightFlagCheckedListener(FlipQuestionFragment fragmentParam) {
        this.fragment = fragmentParam;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        fragment.answerAdapter.setShowAll(isChecked);
    }
}
