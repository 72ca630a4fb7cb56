/*
 * Builds the delete confirmation for a student node of ClassTeacherGroupTreeActivity's tree.
 * Removal is handed to the activity's StudentDeleteListener, built with the item's id and node.
 * The popup is kept in the activity's deletePopup field. GroupTreeDeletePopupTouchListener and
 * GroupTreeDeleteSubscriber both close it through that field.
 */
package edu.evbetra.teacher.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import edu.evbetra.teacher.R;

/**
 * Opens a full-screen delete confirmation for one tree item. It records pendingCount from
 * node.getParent().size() first, then replaces deletePopup.
 */
class GroupTreeDeletePopupListener implements View.OnClickListener {

    final ClassTeacherGroupTreeActivity.TreeItemView holder;
    final com.unnamed.b.atv.model.TreeNode node;
    final ClassTeacherGroupTreeActivity.TreeItem item;

    GroupTreeDeletePopupListener(ClassTeacherGroupTreeActivity.TreeItemView holder,
                                 com.unnamed.b.atv.model.TreeNode node, ClassTeacherGroupTreeActivity.TreeItem item) {
        this.holder = holder;
        this.node = node;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // node must have a parent. The sibling count is stored before the popup opens; for
        // example, a parent holding 4 students gives pendingCount 4.
        holder.activity.pendingCount = node.getParent().size();
        View contentView1 = LayoutInflater.from(holder.activity.getApplicationContext())
                .inflate(R.layout.pop_class_teacher_new_delete, null);
        holder.activity.deletePopup = new PopupWindow(contentView1,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the Back key close the popup.
        holder.activity.deletePopup.setFocusable(true);

        View dismissText = contentView1.findViewById(R.id.tv_pop_class_teacher_new_dismiss);
        View confirmText = contentView1.findViewById(R.id.tv_pop_class_teacher_new_confirm);
        dismissText.setOnClickListener(holder.activity.new StudentDeleteListener(item.id, node));
        confirmText.setOnClickListener(holder.activity.new StudentDeleteListener(item.id, node));
        contentView1.setOnTouchListener(new GroupTreeDeletePopupTouchListener(GroupTreeDeletePopupListener.this));
        holder.activity.deletePopup.setAnimationStyle(R.style.teacher_popwindow_animation);
        // The full-size content sits against the bottom of ll_group_tree with no offset, so taps
        // outside the panel reach the touch listener.
        holder.activity.deletePopup.showAtLocation((View) holder.activity.findViewById(R.id.ll_group_tree), Gravity.BOTTOM, 0, 0);
    }
}
