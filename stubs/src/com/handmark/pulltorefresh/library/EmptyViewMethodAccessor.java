// Stand-in for the PullToRefresh library, which no registry serves: written from the app's callers.
package com.handmark.pulltorefresh.library;

import android.view.View;

/** A refreshable view whose own setEmptyView goes to the wrapper, with the plain one kept here. */
public interface EmptyViewMethodAccessor {
    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
