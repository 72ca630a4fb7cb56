/*
 * Reacts to a "testPaperFlag" broadcast that carries a chosen textbook. It stores the grade,
 * version and volume ids on the activity, shows the book title in the chapter text, clears the
 * tree container, and requests the book's units with the action "getbookunit".
 */
package edu.evbetra.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.QueryVersionTextBookDetailinput;

class TextBookChangeReceiver extends BroadcastReceiver {
    final SearchAndUploadActivity activity;
    TextBookChangeReceiver(SearchAndUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("testPaperFlag".equals(intent.getAction())) {
            activity.treeContainer.setVisibility(View.VISIBLE);
            // Removing the earlier views clears the previous book's tree before the new query
            // runs.
            activity.treeContainer.removeAllViews();
            String bookName = intent.getStringExtra("title");
            //获取到课本id.
            activity.gradeId = intent.getIntExtra("gradeID", 0);
            activity.textbookVersionId = intent.getIntExtra("versionID", 0);
            activity.textbookVolumeId = intent.getIntExtra("volumeID", 0);
            activity.chapterText.setText(bookName);
            activity.chapterText.setTextColor(activity.getResources().getColor(R.color.colorPrimary1));
            QueryVersionTextBookDetailinput input = new QueryVersionTextBookDetailinput();
            input.action = "getbookunit";
            input.gradeid = activity.gradeId;
            input.verid = activity.textbookVersionId;
            input.volid = activity.textbookVolumeId;
            activity.loadTextbookDetail(input);
        }
    }
}
