package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

import com.b.a.a.b.a_2;

import java.util.Collection;

class SelectAllClickListener2 implements View.OnClickListener {
    final TeacherPublishLessonWorkActivity.StudentNodeViewHolder holder;
    final a_2 node;

    SelectAllClickListener2(TeacherPublishLessonWorkActivity.StudentNodeViewHolder holder, a_2 node) {
        this.holder = holder;
        this.node = node;
    }

    @Override
    public void onClick(View v) {
        // The box's state after the click goes to this node and to each node in b(), through
        // holder.b().a(..). Clicks on views that are not CheckBoxes are ignored.
        if (v instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) v;
            boolean checked = checkBox.isChecked();
            if (checked) {
                node.b(true);
                Collection<a_2> childs = node.b();

                for (a_2 grand : childs) {
                    holder.b().a(grand, true);
                }

            } else {
                node.b(false);
                Collection<a_2> childs = node.b();

                for (a_2 grand : childs) {
                    holder.b().a(grand, false);

                }

            }
        }
    }
}
