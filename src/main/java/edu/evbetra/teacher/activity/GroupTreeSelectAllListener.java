/*
 * Handles the group-level select-all checkbox in ClassTeacherGroupTreeActivity's tree. It copies
 * the box's state to the group node and to each child node, then refreshes groupHeadText with
 * countChecked over the tree's selection.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

class GroupTreeSelectAllListener implements View.OnClickListener {

    final ClassTeacherGroupTreeActivity.TreeItemView holder;
    final com.unnamed.b.atv.model.TreeNode node;

    GroupTreeSelectAllListener(ClassTeacherGroupTreeActivity.TreeItemView holder,
                               com.unnamed.b.atv.model.TreeNode node) {
        this.holder = holder;
        this.node = node;
    }

    @Override
    public void onClick(View v) {
        // The state is read from the clicked view, so clicks from anything other than a CheckBox
        // change nothing.
        if (v instanceof CheckBox) {
            if (((CheckBox) v).isChecked()) {
                // The click arrives after the toggle, so the new state goes to node and, through
                // holder.getTreeView().selectNode(), to every entry of node.getChildren().
                node.setSelected(true);
                for (com.unnamed.b.atv.model.TreeNode n : node.getChildren()) {
                    holder.getTreeView().selectNode(n, true);
                }
            } else {
                // Unchecking clears the group node and deselects each child through the tree view
                // in the same way.
                node.setSelected(false);
                for (com.unnamed.b.atv.model.TreeNode n : node.getChildren()) {
                    holder.getTreeView().selectNode(n, false);
                }
            }
            // The count is recomputed once, after all children have changed, rather than once per
            // child.
            holder.activity.groupHeadText.setText(String.valueOf(holder.activity.countChecked(holder.activity.treeView.getSelected())));
        }
    }
}
