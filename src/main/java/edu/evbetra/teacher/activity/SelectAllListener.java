/*
 * Makes a class checkbox in the notice recipient tree select or clear the class and each of its
 * direct child nodes in one click.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

class SelectAllListener implements View.OnClickListener {
    final ClassNoticeAddActivity.CheckableClassNodeHolder adapter;
    final com.unnamed.b.atv.model.TreeNode item;

    SelectAllListener(ClassNoticeAddActivity.CheckableClassNodeHolder adapter, com.unnamed.b.atv.model.TreeNode item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View view) {
        // Only CheckBox views are handled. The click has already toggled the box, so isChecked
        // gives the new state.
        if (view instanceof CheckBox) {
            if (((CheckBox) view).isChecked()) {
                item.setSelected(true);
                for (com.unnamed.b.atv.model.TreeNode child : item.getChildren()) {
                    // Children are marked through the tree view's selectNode, while the class node
                    // itself is marked with setSelected; grandchildren are not visited.
                    adapter.getTreeView().selectNode(child, true);
                }
            } else {
                item.setSelected(false);
                for (com.unnamed.b.atv.model.TreeNode child : item.getChildren()) {
                    adapter.getTreeView().selectNode(child, false);
                }
            }
        }
    }
}
