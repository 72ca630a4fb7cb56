package edu.evbetra.teacher.activity;

import android.widget.CompoundButton;

/**
 * single subject checkbox select/unselect
 */
class ConfirmSubjectCheckListener implements CompoundButton.OnCheckedChangeListener {

    final TeacherConfirmPublishActivity.ClassTreeNodeBinder owner;
    final com.unnamed.b.atv.model.TreeNode item;

    ConfirmSubjectCheckListener(TeacherConfirmPublishActivity.ClassTreeNodeBinder owner, com.unnamed.b.atv.model.TreeNode item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only items whose getLevel() is above 1 take the new state; for all others the checkbox change
        // is ignored.
        if (item.getLevel() > 1) {
            item.setSelected(isChecked);
            if (!isChecked) {
                // unchecking a child also unchecks its parent
                item.getParent().setSelected(false);
                // The parent's holder from getViewHolder() is cast to ClassTreeNodeBinder, so the parent must
                // have been bound by that binder.
                TeacherConfirmPublishActivity.ClassTreeNodeBinder holder = (TeacherConfirmPublishActivity.ClassTreeNodeBinder) item.getParent().getViewHolder();
                holder.checkBox.setChecked(false);
            }
        }
    }
}
