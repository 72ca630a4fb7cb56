/*
 * Resets the resource screen's search. It restores the hint and clears the search field, loads a
 * new search_shared_lesson query from page 1 into an emptied list, closes the popup and sets the
 * video labels back.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.view.View;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ResourceHomeInput;

class ResourceResetClickListener implements View.OnClickListener {

    final TeacherResourceActivity activity;

    ResourceResetClickListener(TeacherResourceActivity teacherResourceActivity) {
        this.activity = teacherResourceActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchText.setText(this.activity.getString(R.string.teacher_search_hint));
        this.activity.searchEditText.setText("");

        // A new ResourceHomeInput drops any earlier order_type or other fields set on the previous
        // query.
        this.activity.homeInput = new ResourceHomeInput();
        this.activity.homeInput.action = "search_shared_lesson";
        this.activity.page = 1;
        this.activity.homeInput.page = this.activity.page;
        // The list must be cleared before loadLessons, because the lesson subscriber appends each
        // page to it.
        this.activity.lessonList.clear();
        this.activity.loadLessons(this.activity.homeInput);
        this.activity.searchPopup.dismiss();

        this.activity.videoText.setText(this.activity.getString(R.string.resource_home_video));
        this.activity.headVideoText.setText(this.activity.getString(R.string.resource_home_video));
        // Grid position 3 is selected 200 ms later through ResourceResetSelectRunnable.
        new Handler().postDelayed(new ResourceResetSelectRunnable(this), 200);
    }
}
