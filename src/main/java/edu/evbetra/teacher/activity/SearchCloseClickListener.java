/*
 * Closing the search screen finishes the activity and then deletes its temporary crop file.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class SearchCloseClickListener implements View.OnClickListener {
    final SearchAndUploadActivity activity;

    SearchCloseClickListener(SearchAndUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        activity.deleteTempCropFile();
    }
}
