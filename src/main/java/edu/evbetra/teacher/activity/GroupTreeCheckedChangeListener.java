/*
 * Keeps one student checkbox in ClassTeacherGroupTreeActivity's tree in step with its tree node's
 * selection and with the activity's classIdSet of chosen ids. After each change it rewrites
 * groupHeadText with countChecked over the tree's selected nodes.
 */
package edu.evbetra.teacher.activity;

import android.widget.CompoundButton;

class GroupTreeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final ClassTeacherGroupTreeActivity.TreeItemView holder;
    final com.unnamed.b.atv.model.TreeNode node;
    final ClassTeacherGroupTreeActivity.TreeItem item;

    GroupTreeCheckedChangeListener(ClassTeacherGroupTreeActivity.TreeItemView holder,
                                   com.unnamed.b.atv.model.TreeNode node, ClassTeacherGroupTreeActivity.TreeItem item) {
        this.holder = holder;
        this.node = node;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        node.setSelected(isChecked);

        if (!isChecked) {
            // Unchecking also clears allCheckBox on the TreeItemView reached through node.getParent().
            // Checking never sets it back.
            node.getParent().setSelected(false);
            ((ClassTeacherGroupTreeActivity.TreeItemView) node.getParent().getViewHolder()).allCheckBox.setChecked(false);
            // classIdSet loses the item's id on uncheck and gains it on check, so it follows the
            // boxes as they change.
            holder.activity.classIdSet.remove(item.id);
        }
        if (isChecked) {
            holder.activity.classIdSet.add(item.id);
        }
        // The shown count is recomputed from treeView.getSelected() on every change rather than
        // kept as a running tally.
        holder.activity.groupHeadText.setText(String.valueOf(holder.activity.countChecked(holder.activity.treeView.getSelected())));
    }
}
