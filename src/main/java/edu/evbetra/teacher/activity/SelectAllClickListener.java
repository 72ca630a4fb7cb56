/*
 * Handles clicks on a parent node's select-all checkbox in the student tree of
 * TeacherAppendStudentsActivity. It sets the node and each direct child to the checkbox's new
 * state through the tree view. It then shows the total that getSelectedStudentTotal computes over
 * the tree's selected nodes.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

class SelectAllClickListener implements View.OnClickListener {
    final TeacherAppendStudentsActivity.StudentNodeHolder holder;
    final com.unnamed.b.atv.model.TreeNode node;

    SelectAllClickListener(TeacherAppendStudentsActivity.StudentNodeHolder holder, com.unnamed.b.atv.model.TreeNode node) {
        this.holder = holder;
        this.node = node;
    }

    @Override
    public void onClick(View v) {
        // A click on a view that is not a CheckBox is ignored entirely, and the count is not
        // refreshed.
        if (v instanceof CheckBox) {
            boolean isChecked = ((CheckBox) v).isChecked();
            if (isChecked) {
                this.node.setSelected(true);
                for (com.unnamed.b.atv.model.TreeNode childNode : this.node.getChildren()) {
                    this.holder.getTreeView().selectNode(childNode, true);
                }
            } else {
                this.node.setSelected(false);
                for (com.unnamed.b.atv.model.TreeNode childNode : this.node.getChildren()) {
                    this.holder.getTreeView().selectNode(childNode, false);
                }
            }

            //更新全部已选人数
            this.holder.activity.selectedNumView.setText(String.valueOf(this.holder.activity.getSelectedStudentTotal(this.holder.activity.treeView.getSelected())));
        }
    }
}
