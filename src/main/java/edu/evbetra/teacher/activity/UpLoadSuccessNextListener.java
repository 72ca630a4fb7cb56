/*
 * On click, opens WaitBookSubjectActivity with an intent carrying no extras. The upload-success
 * activity is not finished, so it stays on the back stack beneath the new screen.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

class UpLoadSuccessNextListener implements View.OnClickListener {
    final UpLoadSuccessActivity activity;

    UpLoadSuccessNextListener(UpLoadSuccessActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WaitBookSubjectActivity.class);
        activity.startActivity(intent);
    }
}
