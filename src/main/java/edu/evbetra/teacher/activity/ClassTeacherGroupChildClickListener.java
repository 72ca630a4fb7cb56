/*
 * Keeps ClassTeacherGroupActivity's check flags in step with taps on student rows, and adds or
 * removes student ids through addStudent and removeStudent. Child flags sit in
 * childCheckStates[group][child] under "C_CB" and the group flag in groupCheckStates[group] under
 * "G_CB". childStudents is indexed the same way, so the three lists must stay aligned position for
 * position.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import edu.evbetra.teacher.R;

class ClassTeacherGroupChildClickListener implements ExpandableListView.OnChildClickListener {

    final ClassTeacherGroupActivity activity;

    ClassTeacherGroupChildClickListener(ClassTeacherGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The visible box is toggled here, but the stored "C_CB" flag read next still holds the
        // state from before the tap, so the branches below act on that old value.
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_item_class_notice_group_two);
        checkBox.toggle();
        if ((Boolean) activity.childCheckStates.get(groupPosition).get(childPosition).get("C_CB")) {
            activity.childCheckStates.get(groupPosition).get(childPosition).put("C_CB", false);
            activity.removeStudent(activity.childStudents.get(groupPosition).get(childPosition).getUser_id());
            // Unchecking one child of a fully flagged group clears the group flag, then marks
            // every other child checked and adds its id. For example, in a group of 3, tapping
            // child 1 leaves children 0 and 2 checked and added.
            if ((Boolean) activity.groupCheckStates.get(groupPosition).get("G_CB")) {
                activity.groupCheckStates.get(groupPosition).put("G_CB", false);
                for (int i = 0; i < activity.childCheckStates.get(groupPosition).size(); i++) {
                    if (childPosition != i) {
                        activity.childCheckStates.get(groupPosition).get(i).put("C_CB", true);
                        activity.addStudent(activity.childStudents.get(groupPosition).get(i).getUser_id());
                    }
                }
            }
        } else {
            activity.childCheckStates.get(groupPosition).get(childPosition).put("C_CB", true);
            activity.addStudent(activity.childStudents.get(groupPosition).get(childPosition).getUser_id());
            int count = 0;
            for (int i = 0; i < activity.childCheckStates.get(groupPosition).size(); i++) {
                if ((Boolean) activity.childCheckStates.get(groupPosition).get(i).get("C_CB")) {
                    count += 1;
                }
            }
            // When this tap leaves every child checked, the group flag is set and each child's id
            // is passed to removeStudent.
            if (count == activity.childCheckStates.get(groupPosition).size()) {
                activity.groupCheckStates.get(groupPosition).put("G_CB", true);
                for (int i = 0; i < activity.childCheckStates.get(groupPosition).size(); i++) {
                    activity.removeStudent(activity.childStudents.get(groupPosition).get(i).getUser_id());
                }
            }
        }
        activity.adapter.notifyDataSetChanged();
        // Returning false reports the click as not consumed by this listener.
        return false;
    }
}
