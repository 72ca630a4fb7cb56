/*
 * Opens the per-question "more" popup in SpecialPreviewActivity's question list. The move-up,
 * move-down and delete entries each get their own ItemActionListener, all bound to this row's
 * position. The full-screen, focusable popup is kept in adapter.popupWindow, where
 * PopupTouchDismissListener reaches it to dismiss it.
 */
package edu.evbetra.teacher.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import edu.evbetra.teacher.R;

class MoreMenuClickListener implements View.OnClickListener {
    final SpecialPreviewActivity.QuestionAdapter adapter;
    final int position;

    MoreMenuClickListener(SpecialPreviewActivity.QuestionAdapter p, int i) {
        adapter = p;
        position = i;
    }

    @Override
    public void onClick(View v) {
        View contentView = LayoutInflater.from(adapter.activity.getApplication()).inflate(
                R.layout.pop_special_more, null);
        contentView.findViewById(R.id.tv_up_move).setOnClickListener(adapter.new ItemActionListener(position));
        contentView.findViewById(R.id.tv_down_move).setOnClickListener(adapter.new ItemActionListener(position));
        contentView.findViewById(R.id.tv_delete).setOnClickListener(adapter.new ItemActionListener(position));
        adapter.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adapter.popupWindow.setFocusable(true);
        contentView.setOnTouchListener(new PopupTouchDismissListener( this));
        adapter.popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
        // The anchor is looked up inside the clicked view, so that view must contain the delete
        // image.
        adapter.popupWindow.showAsDropDown(v.findViewById(R.id.yj_lesson_question_delete_img));
    }
}
