package edu.evbetra.teacher.activity;

import android.widget.CompoundButton;

/**
 * Mirrors a checkbox change onto the item, and only when item.getLevel() exceeds 1.
 */
class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ClassNoticeAddActivity.CheckableClassNodeHolder adapter;
    final com.unnamed.b.atv.model.TreeNode item;

    ItemCheckedListener(ClassNoticeAddActivity.CheckableClassNodeHolder adapter, com.unnamed.b.atv.model.TreeNode item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (item.getLevel() > 1) {
            item.setSelected(isChecked);
            // Unchecking also clears the parent and the selectBox of its holder.
            if (!isChecked) {
                item.getParent().setSelected(false);
                ((ClassNoticeAddActivity.CheckableClassNodeHolder) item.getParent().getViewHolder()).selectBox.setChecked(false);
            }
        }
    }
}
