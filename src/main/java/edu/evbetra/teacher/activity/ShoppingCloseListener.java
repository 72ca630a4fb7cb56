/*
 * Closes the shopping screen on click; this listener sets no result.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class ShoppingCloseListener implements View.OnClickListener {
	final TeacherShoppingActivity activity;

	ShoppingCloseListener(TeacherShoppingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
