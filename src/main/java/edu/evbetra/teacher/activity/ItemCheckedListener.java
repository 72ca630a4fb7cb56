package edu.evbetra.teacher.activity;

import android.widget.CompoundButton;

/**
 * Mirrors a checkbox change onto the item, and only when item.k() exceeds 1.
 */
class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ClassNoticeAddActivity.CheckableClassNodeHolder adapter;
    final com.b.a.a.b.a_2 item;

    ItemCheckedListener(ClassNoticeAddActivity.CheckableClassNodeHolder adapter, com.b.a.a.b.a_2 item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (item.k() > 1) {
            item.b(isChecked);
            // Unchecking also clears item.d() and the selectBox of its holder.
            if (!isChecked) {
                item.d().b(false);
                ((ClassNoticeAddActivity.CheckableClassNodeHolder) item.d().n()).selectBox.setChecked(false);
            }
        }
    }
}
