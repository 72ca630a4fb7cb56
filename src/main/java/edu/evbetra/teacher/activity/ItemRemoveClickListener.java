/*
 * Removes one voice row from the voice list adapter when its delete control is tapped. It tells
 * the adapter when the list becomes empty.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * 单项播放移除监听
 */
class ItemRemoveClickListener implements View.OnClickListener {
    final TeacherCheckWritenHomeWorkActivity.VoiceListAdapter adapter;
    /**
     * Row index captured when the listener is created. It points at the same slot in voices until
     * the listener is replaced.
     */
    final int position;

    ItemRemoveClickListener(TeacherCheckWritenHomeWorkActivity.VoiceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Removal is by index; an index at or past the list size throws IndexOutOfBoundsException.
        adapter.voices.remove(position);
        adapter.notifyDataSetChanged();
        // onVoicesChanged is called only when the last voice has just gone, for example when one
        // voice is left and it is removed.
        if (adapter.getItemCount() < 1) {
            adapter.onVoicesChanged();
        }
    }
}
