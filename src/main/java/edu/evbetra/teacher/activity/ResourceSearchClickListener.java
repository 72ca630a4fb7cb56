/*
 * Runs a resource search from the popup. A typed keyword is stored on the activity and passed to
 * TeacherResourceTopActivity with search_type search_key. An empty box opens that activity titled
 * with the video label and with no search type.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import edu.evbetra.teacher.R;

class ResourceSearchClickListener implements View.OnClickListener {


    final TeacherResourceActivity activity;

    ResourceSearchClickListener(TeacherResourceActivity teacherResourceActivity) {
        this.activity = teacherResourceActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchKeyword = this.activity.searchEditText.getText().toString();

        // TextUtils.isEmpty does not trim, so a keyword made only of spaces takes the keyword
        // branch.
        if (TextUtils.isEmpty(this.activity.searchKeyword)) {
            Intent new_intent = new Intent(this.activity, TeacherResourceTopActivity.class);
            new_intent.putExtra("realname", this.activity.getString(R.string.resource_home_video));
            this.activity.startActivity(new_intent);
            this.activity.searchPopup.dismiss();
        } else {
            Intent new_intent = new Intent(this.activity, TeacherResourceTopActivity.class);
            new_intent.putExtra("realname", this.activity.searchKeyword);
            new_intent.putExtra("search_type", "search_key");
            this.activity.startActivity(new_intent);
            this.activity.searchPopup.dismiss();
            // Only the keyword branch schedules the 200 ms grid reselection.
            new Handler().postDelayed(new ResourceSearchSelectRunnable(this), 200);
        }
    }
}
