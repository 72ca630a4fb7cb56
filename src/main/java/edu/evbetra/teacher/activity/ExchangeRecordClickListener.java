/*
 * Opens the exchange record screen with startActivity, so no result comes back to the shopping
 * activity.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

class ExchangeRecordClickListener implements View.OnClickListener {
	final TeacherShoppingActivity activity;

	ExchangeRecordClickListener(TeacherShoppingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, TeacherExchangeRecordActivity.class));
	}
}
