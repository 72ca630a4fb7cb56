package edu.evbetra.teacher.activity;

import android.widget.CompoundButton;

import com.unnamed.b.atv.model.TreeNode;

class WorkCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final TeacherPublishLessonWorkActivity.StudentNodeViewHolder holder;
    final TreeNode node;

    WorkCheckedChangeListener(TeacherPublishLessonWorkActivity.StudentNodeViewHolder holder, TreeNode node) {
        this.holder = holder;
        this.node = node;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        node.setSelected(checked);
        // Unchecking also deselects the parent and clears the selectAllCheckBox of the
        // parent's view holder. Checking leaves both alone.
        if (!checked) {
            node.getParent().setSelected(false);
            ((TeacherPublishLessonWorkActivity.StudentNodeViewHolder) node.getParent().getViewHolder()).selectAllCheckBox.setChecked(false);
        }
    }
}
