/*
 * Bases the reload decision on cache expiry: needsReload asks CacheManager whether the tag that
 * each subclass supplies has expired.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.CacheTag;
import edu.evbetra.teacher.util.CacheManager;

public abstract class CacheBackedFragment extends BaseFragment {

    @Override
    protected boolean needsReload() {
        return CacheManager.getInstance().isExpired(getCacheTag());
    }

    protected abstract CacheTag getCacheTag();
}
