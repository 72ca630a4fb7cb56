/*
 * Toggles one Content in the check adapter's selection when its row is tapped. The checkbox's
 * selected state decides the direction.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.model.Content;

/**
 * 单项被选中监听
 */
class ContentSelectClickListener implements View.OnClickListener {
    final TeacherCheckWritenHomeWorkActivity.WeaknessCheckAdapter adapter;
    final TeacherCheckWritenHomeWorkActivity.WeaknessCheckAdapter.CheckViewHolder holder;
    final Content content;

    ContentSelectClickListener(TeacherCheckWritenHomeWorkActivity.WeaknessCheckAdapter adapter,
                               TeacherCheckWritenHomeWorkActivity.WeaknessCheckAdapter.CheckViewHolder holder, Content content) {
        this.adapter = adapter;
        this.holder = holder;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        // Not yet selected: add, then mark as selected. Selected: remove, then clear the mark.
        // Membership stays in step with the mark as long as nothing else changes either of them.
        if (!holder.checkBox.isSelected()) {
            adapter.selectedContents.add(content);
        } else {
            adapter.selectedContents.remove(content);
        }
        // The flip comes after the list update, so the test above reads the state from before the
        // tap.
        holder.checkBox.setSelected(!holder.checkBox.isSelected());
    }
}
