/*
 * Plain View adding no behaviour; its attribute-set constructor lets layout XML inflate it.
 */
package edu.evbetra.teacher.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlaceholderView extends View {
    public PlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceholderView(Context context) {
        super(context);
    }
}
