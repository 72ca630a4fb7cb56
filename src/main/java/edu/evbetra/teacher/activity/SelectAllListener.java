package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * Header checkbox handler that copies the box's checked state to the item and to every child of
 * the item.
 */
class SelectAllListener implements View.OnClickListener {
    final ClassNoticeAddActivity.CheckableClassNodeHolder adapter;
    final com.b.a.a.b.a_2 item;

    SelectAllListener(ClassNoticeAddActivity.CheckableClassNodeHolder adapter, com.b.a.a.b.a_2 item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View view) {
        // Clicks from views that are not a CheckBox are ignored.
        if (view instanceof CheckBox) {
            if (((CheckBox) view).isChecked()) {
                item.b(true);
                for (com.b.a.a.b.a_2 child : item.b()) {
                    adapter.b().a(child, true);
                }
            } else {
                item.b(false);
                for (com.b.a.a.b.a_2 child : item.b()) {
                    adapter.b().a(child, false);
                }
            }
        }
    }
}
