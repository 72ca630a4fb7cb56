/*
 * Handles a tap on a category entry in the resource search popup. The view's tag holds the entry's
 * display name, which picks the realname and search_type extras for TeacherResourceTopActivity;
 * the popup is then dismissed.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.R;

class ResourceCategoryClickListener implements View.OnClickListener {
    final TeacherResourceActivity activity;

    ResourceCategoryClickListener(TeacherResourceActivity teacherResourceActivity) {
        this.activity = teacherResourceActivity;
    }

    @Override
    public void onClick(View v) {

        // The tag must be a String. It is matched against localized strings, so the tag has to be
        // set from the same string resources.
        String realname = (String) v.getTag();
        Intent new_intent = new Intent(this.activity, TeacherResourceTopActivity.class);
        if (this.activity.getString(R.string.my_tinny_course).equals(realname)) {

            new_intent.putExtra("realname", this.activity.getString(R.string.my_tinny_course));
            new_intent.putExtra("search_type", "my_lesson");
        } else if (this.activity.getString(R.string.resource_recommend_teacher).equals(realname)) {
            new_intent.putExtra("realname", this.activity.getString(R.string.resource_recommend_teacher));
            new_intent.putExtra("search_type", "my_school");
        } else if (this.activity.getString(R.string.resource_recommend_groud).equals(realname)) {

            new_intent.putExtra("realname", this.activity.getString(R.string.resource_recommend_groud));
            new_intent.putExtra("search_type", "my_grade");
        }
        // An unmatched tag still starts the top activity, only without either extra.
        this.activity.startActivity(new_intent);
        this.activity.searchPopup.dismiss();
    }
}
