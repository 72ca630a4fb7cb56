/*
 * Click handler that closes the TeacherProductDetailActivity it holds by calling finish on it,
 * whatever view was clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class ProductDetailCloseListener implements View.OnClickListener {
    final TeacherProductDetailActivity activity;

    ProductDetailCloseListener(TeacherProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
