/*
 * Finishes the StudentByWeaknessActivity it holds when the bound view is clicked, closing that
 * screen.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final StudentByWeaknessActivity activity;

    CloseClickListener(StudentByWeaknessActivity p) {
        activity = p;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
