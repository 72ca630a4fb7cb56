/*
 * A WebChromeClient for H5Activity that keeps a reference to the activity and overrides no
 * callbacks.
 */
package edu.evbetra.teacher.activity;

import android.webkit.WebChromeClient;

/**
 * Chrome client.
 */
class H5WebChromeClient extends WebChromeClient {

    private final H5Activity activity;

    H5WebChromeClient(H5Activity activity) {
        this.activity = activity;
    }

}
