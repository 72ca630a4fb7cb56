package edu.evbetra.teacher.model;

import java.lang.ref.WeakReference;

/**
 * A model used to create the cache.
 */
public class CacheModel<T> extends CacheMetaData {
    /**
     * A weak reference: the collector may clear it, so get() can return null.
     */
    public WeakReference<T>  data;
}
