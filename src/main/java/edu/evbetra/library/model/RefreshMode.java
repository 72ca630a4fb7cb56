package edu.evbetra.library.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How a list request was started: 0 refreshes the whole list, 2 loads the next page.
 */
@IntDef({0, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface RefreshMode {
}
