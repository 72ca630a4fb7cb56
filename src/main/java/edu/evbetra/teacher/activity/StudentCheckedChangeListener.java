/*
 * Keeps a student node's selection in step with its checkbox in TeacherAppendStudentsActivity's
 * tree. Unchecking also clears the parent's selection and its select-all checkbox; checking never
 * sets them. In both cases the selected-count view is refreshed from getSelectedStudentTotal.
 */
package edu.evbetra.teacher.activity;

import android.widget.CompoundButton;

class StudentCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final TeacherAppendStudentsActivity.StudentNodeHolder holder;
    final com.unnamed.b.atv.model.TreeNode node;

    StudentCheckedChangeListener(TeacherAppendStudentsActivity.StudentNodeHolder holder, com.unnamed.b.atv.model.TreeNode node) {
        this.holder = holder;
        this.node = node;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // As an OnCheckedChangeListener, this runs for user taps and also for programmatic
        // setChecked calls that change the state.
        this.node.setSelected(isChecked);
        //子节点取消选中时，父节点及其全选钩也取消选中
        if (!isChecked) {
            this.node.getParent().setSelected(false);
            // The parent's getViewHolder() must be a StudentNodeHolder; anything else throws
            // ClassCastException.
            TeacherAppendStudentsActivity.StudentNodeHolder pholder = (TeacherAppendStudentsActivity.StudentNodeHolder) this.node.getParent().getViewHolder();
            pholder.selectAllCheckBox.setChecked(false);
        }

        //更新全部已选人数
        this.holder.activity.selectedNumView.setText(String.valueOf(this.holder.activity.getSelectedStudentTotal(this.holder.activity.treeView.getSelected())));
    }
}
