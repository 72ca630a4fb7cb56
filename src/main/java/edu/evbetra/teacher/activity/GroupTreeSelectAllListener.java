package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * Select-all handler for a tree row.
 */
class GroupTreeSelectAllListener implements View.OnClickListener {

    final ClassTeacherGroupTreeActivity.TreeItemView holder;
    final com.b.a.a.b.a_2 node;

    GroupTreeSelectAllListener(ClassTeacherGroupTreeActivity.TreeItemView holder,
                               com.b.a.a.b.a_2 node) {
        this.holder = holder;
        this.node = node;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than a CheckBox are ignored.
        if (v instanceof CheckBox) {
            if (((CheckBox) v).isChecked()) {
                // The click arrives after the toggle, so the new state goes to node and, through
                // holder.b().a(), to every entry of node.b().
                node.b(true);
                for (com.b.a.a.b.a_2 n : node.b()) {
                    holder.b().a(n, true);
                }
            } else {
                node.b(false);
                for (com.b.a.a.b.a_2 n : node.b()) {
                    holder.b().a(n, false);
                }
            }
            holder.activity.groupHeadText.setText(String.valueOf(holder.activity.countChecked(holder.activity.treeView.d())));
        }
    }
}
