/*
 * Toggles the analysis text between a three-line preview that ends in an ellipsis and its full
 * height, and swaps the arrow on the more view to match.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.R;

class AnalysisToggleClickListener implements View.OnClickListener {

    final ResourceWeikeDetailActivity activity;

    AnalysisToggleClickListener(ResourceWeikeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A line count above three counts as expanded, so the text collapses; three or fewer lines
        // count as collapsed, so it expands.
        if (activity.analysisView.getLineCount() > 3) {
            activity.analysisView.setLines(3);
            activity.analysisView.setEllipsize(TextUtils.TruncateAt.END);
            activity.moreView.setBackgroundResource(R.drawable.down_arrow);
        } else {
            activity.analysisView.setSingleLine(false);
            activity.analysisView.setEllipsize(null);
            activity.moreView.setBackgroundResource(R.drawable.up_arrow);
        }
    }
}
