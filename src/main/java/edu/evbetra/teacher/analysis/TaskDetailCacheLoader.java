package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.ClassInfo;
import edu.evbetra.teacher.model.HomeworkTaskDetail;

import java.util.Map;

import rx.functions.Action0;
import edu.evbetra.teacher.util.CacheManager;

/**
 * After loadCacheThenFetch has filled the caches, this copies both maps into the fragment. It then
 * fetches from the server if needsReload() is true or no detail is cached, and otherwise shows
 * the cached detail.
 */
class TaskDetailCacheLoader implements Action0 {

    final TaskDetailBaseFragment fragment;

    TaskDetailCacheLoader(TaskDetailBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call() {
        fragment.classInfoMap = (Map<Long, ClassInfo>) CacheManager.getInstance().getCache(TaskDetailBaseFragment.allClassesTag);
        fragment.suidRelationMap = (Map<Long, Long>) CacheManager.getInstance().getCache(TaskDetailBaseFragment.relationshipsTag);
        if (fragment.needsReload() || CacheManager.getInstance().getCache(fragment.getCacheTag()) == null) {
            fragment.loadFromServer();
        } else {
            fragment.onTaskDetailLoaded((HomeworkTaskDetail) CacheManager.getInstance().getCache(fragment.getCacheTag()));
        }
    }
}
