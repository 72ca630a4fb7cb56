package edu.evbetra.teacher.util;

import edu.evbetra.teacher.model.CacheTag;

/**
 * Api 缓存接囗
 */
public interface CacheApi {

    /**
     * 添加一个缓存, 当相同时会覆盖
     *
     * @return 是否添加成功
     */
    <T> boolean putCache(CacheTag tag, T data);

    /**
     * 取消指定的缓存
     *
     * @return 是否取消成功
     */
    boolean removeCache(CacheTag tag);

    /**
     * 查看指定缓存是否过期
     *
     * @return 是否过期, 如果没有此缓存则返回true
     */
    boolean isExpired(CacheTag tag);

    /**
     * 清空所有缓存
     */
    void clear();

    <T> T getCache(CacheTag tag);
}
