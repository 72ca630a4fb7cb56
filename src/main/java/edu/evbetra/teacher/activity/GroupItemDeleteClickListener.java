/*
 * Confirm action of the per-student popup. It removes the student at the owner's group and child
 * positions from the adapter's childStudents, redraws, then closes the popup.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class GroupItemDeleteClickListener implements View.OnClickListener {

    final GroupPopupShowListener owner;

    GroupItemDeleteClickListener(GroupPopupShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The positions were captured when the popup opened. remove(int) drops by index and shifts
        // later children down by one.
        owner.adapter.childStudents.get(owner.groupPosition).remove(owner.childPosition);
        owner.adapter.notifyDataSetChanged();
        owner.adapter.activity.popupWindow.dismiss();
    }
}
