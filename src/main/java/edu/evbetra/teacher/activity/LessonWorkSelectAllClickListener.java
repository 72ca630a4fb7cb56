package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

import com.unnamed.b.atv.model.TreeNode;

import java.util.Collection;

class LessonWorkSelectAllClickListener implements View.OnClickListener {
    final TeacherPublishLessonWorkActivity.StudentNodeViewHolder holder;
    final TreeNode node;

    LessonWorkSelectAllClickListener(TeacherPublishLessonWorkActivity.StudentNodeViewHolder holder, TreeNode node) {
        this.holder = holder;
        this.node = node;
    }

    @Override
    public void onClick(View v) {
        // The box's state after the click goes to this node and to each of its children, through
        // the tree view's selectNode. Clicks on views that are not CheckBoxes are ignored.
        if (v instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) v;
            boolean checked = checkBox.isChecked();
            if (checked) {
                node.setSelected(true);
                Collection<TreeNode> childs = node.getChildren();

                for (TreeNode grand : childs) {
                    holder.getTreeView().selectNode(grand, true);
                }

            } else {
                node.setSelected(false);
                Collection<TreeNode> childs = node.getChildren();

                for (TreeNode grand : childs) {
                    holder.getTreeView().selectNode(grand, false);

                }

            }
        }
    }
}
