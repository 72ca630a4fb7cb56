package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

import java.util.List;

/**
 * Applies a checkbox's new state to an item and to every node in the list that item.b() returns.
 */
class CheckAllClickListener implements View.OnClickListener {
    final TeacherConfirmPublishActivity.ViewHolder adapterHolder;
    final com.b.a.a.b.a_2 item;

    CheckAllClickListener(TeacherConfirmPublishActivity.ViewHolder adapterHolder, com.b.a.a.b.a_2 item) {
        this.adapterHolder = adapterHolder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views that are not checkboxes are ignored.
        if (v instanceof CheckBox) {
            if (((CheckBox) v).isChecked()) {
                item.b(true);
                for (com.b.a.a.b.a_2 node : (List<com.b.a.a.b.a_2>) item.b()) {
                    adapterHolder.b().a(node, true);
                }
            } else {
                item.b(false);
                for (com.b.a.a.b.a_2 node : (List<com.b.a.a.b.a_2>) item.b()) {
                    adapterHolder.b().a(node, false);
                }
            }
        }
    }
}
