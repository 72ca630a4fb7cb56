/*
 * Each click starts MainActivityV2 from StudentTaskListActivity with a plain Intent that has no
 * extras or flags. The task list is not finished, so it stays underneath.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.main.activity.MainActivityV2;

class OpenMainActivityClickListener implements View.OnClickListener {
    final StudentTaskListActivity activity;

    OpenMainActivityClickListener(StudentTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, MainActivityV2.class);
        this.activity.startActivity(intent);
    }
}
