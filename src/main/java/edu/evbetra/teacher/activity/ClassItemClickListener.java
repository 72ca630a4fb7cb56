/*
 * Opens TeacherClassGroupInfo for the tapped entry, passing its ids, display name and invite code
 * as extras.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.teacher.model.TeacherClassListInfo;

class ClassItemClickListener implements AdapterView.OnItemClickListener {
    final TeacherClassActivity activity;

    ClassItemClickListener(TeacherClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, TeacherClassGroupInfo.class);
        TeacherClassListInfo info = (TeacherClassListInfo) parent.getAdapter().getItem(position);
        // A non-zero grade id marks a class. A zero grade id marks a group, so isClass is set to
        // false.
        if (0 != info.getGradeId()) {
            intent.putExtra("isClass", true);
        } else {
            intent.putExtra("isClass", false);
        }
        intent.putExtra("classId", info.getClassId());
        intent.putExtra("groupId", info.getGroupId());
        // The key is spelled "calssName", and the receiver must read that exact key. Grade and
        // class names are joined with no separator.
        intent.putExtra("calssName", info.getGradeName() + info.getClassName());
        intent.putExtra("classInviteCode", info.getInvitecode());
        activity.startActivity(intent);
    }
}
