package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * Select-all box for a class node. Its state is applied to the node and each child, then the
 * selected total is recomputed.
 */
class SelectAllClickListener implements View.OnClickListener {
    final TeacherAppendStudentsActivity.StudentNodeHolder holder;
    final com.b.a.a.b.a_2 node;

    SelectAllClickListener(TeacherAppendStudentsActivity.StudentNodeHolder holder, com.b.a.a.b.a_2 node) {
        this.holder = holder;
        this.node = node;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views that are not CheckBoxes are ignored. A CheckBox has already toggled
        // when onClick runs, so isChecked is the new state.
        if (v instanceof CheckBox) {
            boolean isChecked = ((CheckBox) v).isChecked();
            if (isChecked) {
                this.node.b(true);
                for (com.b.a.a.b.a_2 childNode : this.node.b()) {
                    this.holder.b().a(childNode, true);
                }
            } else {
                this.node.b(false);
                for (com.b.a.a.b.a_2 childNode : this.node.b()) {
                    this.holder.b().a(childNode, false);
                }
            }

            //更新全部已选人数
            this.holder.activity.selectedNumView.setText(String.valueOf(this.holder.activity.getSelectedStudentTotal(this.holder.activity.treeView.d())));
        }
    }
}
