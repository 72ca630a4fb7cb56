package edu.evbetra.library.view.recyclerview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The first row of an IRecyclerView, above its header views.
 */
public class LeadingView extends FrameLayout {

    public LeadingView(Context context) {
        super(context);
    }
}
