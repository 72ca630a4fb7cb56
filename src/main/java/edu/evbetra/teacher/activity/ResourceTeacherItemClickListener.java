/*
 * Opens TeacherResourceTopActivity for a teacher tapped in the top grid, passing that teacher's
 * user_id and realname.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.teacher.model.TeacherInfo;

class ResourceTeacherItemClickListener implements AdapterView.OnItemClickListener {
    final TeacherResourceActivity activity;

    ResourceTeacherItemClickListener(TeacherResourceActivity teacherResourceActivity) {
        this.activity = teacherResourceActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position is used directly as an index into teacherList, so the grid's adapter must show
        // the same items in the same order.
        TeacherInfo item = this.activity.teacherList.get(position);
        // A null entry or one with an empty name is ignored and starts nothing.
        if (item != null && !TextUtils.isEmpty(item.realname)) {
            Intent new_intent = new Intent(this.activity, TeacherResourceTopActivity.class);
            new_intent.putExtra("user_id", item.user_id);
            new_intent.putExtra("realname", item.realname);
            this.activity.startActivity(new_intent);
        }
    }
}
