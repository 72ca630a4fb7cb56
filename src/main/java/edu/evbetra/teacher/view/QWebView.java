/*
 * dispatchTouchEvent returns false without calling super, so the page never sees touches and each
 * event is left for the parent view.
 */
package edu.evbetra.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that ignores all touch events.
 */
public class QWebView extends WebView {
    public QWebView(Context context) {
        super(context);
    }

    public QWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }


}
