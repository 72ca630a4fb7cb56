package edu.evbetra.teacher.activity;

import android.widget.CompoundButton;

import com.b.a.a.b.a_2;

class WorkCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final TeacherPublishLessonWorkActivity.StudentNodeViewHolder holder;
    final a_2 node;

    WorkCheckedChangeListener(TeacherPublishLessonWorkActivity.StudentNodeViewHolder holder, a_2 node) {
        this.holder = holder;
        this.node = node;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        node.b(checked);
        // Unchecking also calls b(false) on d() and clears the selectAllCheckBox of the view
        // holder returned by d().n(). Checking leaves both alone.
        if (!checked) {
            node.d().b(false);
            ((TeacherPublishLessonWorkActivity.StudentNodeViewHolder) node.d().n()).selectAllCheckBox.setChecked(false);
        }
    }
}
