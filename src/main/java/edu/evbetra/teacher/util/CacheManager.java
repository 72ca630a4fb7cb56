/*
 * Process-wide in-memory cache that maps each CacheTag to a CacheModel holding the data only
 * through a WeakReference, plus create, modify and access times. putCache writes or refreshes an
 * entry. getCache returns data only while isExpired finds the entry present, not yet collected,
 * and no older than the tag's liveTime since its last modify time. The map is a plain HashMap with
 * no locking; only creating the singleton is synchronized.
 */
package edu.evbetra.teacher.util;

import edu.evbetra.teacher.model.CacheModel;
import edu.evbetra.teacher.model.CacheTag;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存管理类
 */
public class CacheManager implements CacheApi {

    private static volatile CacheApi instance;

    private Map<CacheTag, CacheModel> cache;

    private CacheManager() {
        cache = new HashMap<>();
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static CacheApi getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    @Override
    public <T> boolean putCache(CacheTag tag, T data) {
        long currentTime = System.currentTimeMillis();
        if (cache.containsKey(tag)) {
            CacheModel cacheModel = cache.get(tag);
            // Overwriting an entry keeps its original createTime.
            cacheModel.data = new WeakReference<Object>(data);
            cacheModel.accessTime = currentTime;
            cacheModel.modifyTime = currentTime;
        } else {
            CacheModel cacheModel = new CacheModel();
            cacheModel.data = new WeakReference<Object>(data);
            cache.put(tag, cacheModel);
            cacheModel.accessTime = currentTime;
            cacheModel.modifyTime = currentTime;
            cacheModel.createTime = currentTime;
        }
        return true;
    }

    @Override
    public <T> T getCache(CacheTag tag) {
        if (isExpired(tag)) {
            return null;
        }
        CacheModel cacheModel = cache.get(tag);
        cacheModel.accessTime = System.currentTimeMillis();
        // Unchecked cast, so the caller's expected type must match what was stored.
        return (T) cacheModel.data.get();
    }

    @Override
    public boolean removeCache(CacheTag tag) {
        if (cache.containsKey(tag)) {
            cache.remove(tag);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isExpired(CacheTag tag) {
        if (!cache.containsKey(tag) || cache.get(tag).data.get() == null) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        // Example: liveTime 60000 with modifyTime 1000 expires once the clock passes 61000 ms.
        // Reads do not extend life, because accessTime is not used here.
        return currentTime > tag.liveTime + cache.get(tag).modifyTime;
    }

    @Override
    public void clear() {
        if (cache != null) {
            cache.clear();
        }

    }
}
