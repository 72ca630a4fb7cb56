/*
 * Makes a single selection by clearing earlier choices and mapping position to the adapter's
 * option string. It records selectedPosition, which the save subscribers return to the caller,
 * then refreshes the list.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class SelectOptionClickListener implements View.OnClickListener {
	final TeacherSomeUserInfoActivity.OptionAdapter adapter;
	final int position;

	SelectOptionClickListener(TeacherSomeUserInfoActivity.OptionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.selectedItems.clear();
		adapter.activity.selectedPosition = position;
		adapter.activity.selectedItems.put(position, adapter.options[position]);
		adapter.refresh();
	}
}
