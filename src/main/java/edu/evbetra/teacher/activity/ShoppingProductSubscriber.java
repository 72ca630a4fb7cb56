/*
 * Handles the product list reply. The loading dialog is hidden on success and on error, and errors
 * show no message. With retcode 0, the returned items are appended to the activity's products and
 * the adapter is notified.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.ShoppingProductInfo;

import rx.Subscriber;

/**
 * Subscriber for product list response.
 */
class ShoppingProductSubscriber extends Subscriber {
	final TeacherShoppingActivity activity;

	ShoppingProductSubscriber(TeacherShoppingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNext(Object o) {
		handleProducts((ShoppingProductInfo) o);
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		activity.dismissLoadingDialog();
	}

	public void handleProducts(ShoppingProductInfo info) {
		activity.dismissLoadingDialog();
		if (info.retcode == 0) {
			// Appends rather than replaces, so a repeated fetch adds to the items already listed.
			activity.products.addAll(info.retlist);
			activity.productAdapter.notifyDataSetChanged();
		}
	}
}
