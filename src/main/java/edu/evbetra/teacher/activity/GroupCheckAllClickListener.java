/*
 * Handles clicks on a group row's checkbox in ClassTeacherGroupActivity's expandable adapter. It
 * copies the box's state to every child flag ("C_CB") and to the group flag ("G_CB") of that
 * group. It then has the adapter apply the state through setChildrenChecked before redrawing.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class GroupCheckAllClickListener implements View.OnClickListener {

    final ClassTeacherGroupActivity.GroupExpandableAdapter adapter;
    final ClassTeacherGroupActivity.GroupExpandableAdapter.GroupViewHolder holder;
    final int position;

    GroupCheckAllClickListener(ClassTeacherGroupActivity.GroupExpandableAdapter adapter,
                               ClassTeacherGroupActivity.GroupExpandableAdapter.GroupViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before calling its click listener, so isChecked is already the
        // new state.
        boolean isChecked = holder.checkBox.isChecked();
        for (int i = 0; i < adapter.activity.childCheckStates.get(position).size(); i++) {
            adapter.activity.childCheckStates.get(position).get(i).put("C_CB", isChecked);
        }
        adapter.activity.groupCheckStates.get(position).put("G_CB", isChecked);
        adapter.setChildrenChecked(position, isChecked);
        adapter.notifyDataSetChanged();
    }
}
