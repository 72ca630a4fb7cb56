/*
 * WebChromeClient for the product detail page. It overrides no callbacks, so default behaviour
 * applies.
 */
package edu.evbetra.teacher.activity;

import android.webkit.WebChromeClient;

class ProductDetailWebChromeClient extends WebChromeClient {
    final TeacherProductDetailActivity activity;

    ProductDetailWebChromeClient(TeacherProductDetailActivity activity) {
        this.activity = activity;
    }
}
