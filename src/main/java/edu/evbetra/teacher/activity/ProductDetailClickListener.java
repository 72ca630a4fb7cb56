/*
 * Opens the product detail screen for the product bound to one row. The product's id is passed as
 * gtype, along with its name, coin price, display and info fields as extras, and the screen is
 * started from the adapter's activity.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.model.ShoppingProductInfo;

class ProductDetailClickListener implements View.OnClickListener {
	final TeacherShoppingActivity.ProductAdapter adapter;
	/**
	 * Captured when the listener is built, so a click always opens the product given at
	 * construction.
	 */
	final ShoppingProductInfo.ProductItem product;

	ProductDetailClickListener(TeacherShoppingActivity.ProductAdapter adapter, ShoppingProductInfo.ProductItem product) {
		this.adapter = adapter;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, TeacherProductDetailActivity.class);
		intent.putExtra("gtype", product.id);
		intent.putExtra("name", product.name);
		intent.putExtra("exchange_coins", product.exchange_coins);
		intent.putExtra("goods_display", product.goods_display);
		intent.putExtra("goods_info", product.goods_info);
		adapter.activity.startActivity(intent);
	}
}
