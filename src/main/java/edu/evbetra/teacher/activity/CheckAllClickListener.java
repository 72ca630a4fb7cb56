/*
 * Runs after a tree row's checkbox has been clicked. The checkbox's state at that point decides
 * whether the row's node and its direct children end up selected or cleared.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

import java.util.List;

/**
 * Applies a checkbox's new state to an item and to every node in the list that item.getChildren() returns.
 */
class CheckAllClickListener implements View.OnClickListener {
    final TeacherConfirmPublishActivity.ClassTreeNodeBinder adapterHolder;
    final com.unnamed.b.atv.model.TreeNode item;

    CheckAllClickListener(TeacherConfirmPublishActivity.ClassTreeNodeBinder adapterHolder, com.unnamed.b.atv.model.TreeNode item) {
        this.adapterHolder = adapterHolder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than a CheckBox are ignored.
        if (v instanceof CheckBox) {
            if (((CheckBox) v).isChecked()) {
                // The node itself is marked through setSelected, while its children go through the
                // tree view's selectNode. Only direct children are visited, not deeper
                // descendants.
                item.setSelected(true);
                for (com.unnamed.b.atv.model.TreeNode node : (List<com.unnamed.b.atv.model.TreeNode>) item.getChildren()) {
                    adapterHolder.getTreeView().selectNode(node, true);
                }
            } else {
                item.setSelected(false);
                for (com.unnamed.b.atv.model.TreeNode node : (List<com.unnamed.b.atv.model.TreeNode>) item.getChildren()) {
                    adapterHolder.getTreeView().selectNode(node, false);
                }
            }
        }
    }
}
