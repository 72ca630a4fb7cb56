/*
 * Observable source that fills the class-info and relationship caches from the database when
 * either is missing. It then completes without emitting any item, so a following doOnCompleted
 * step can read both caches.
 */
package edu.evbetra.teacher.analysis;

import rx.Observable;
import rx.Subscriber;
import edu.evbetra.teacher.util.CacheManager;

class CacheLoadOnSubscribe implements Observable.OnSubscribe<Object> {
    final TaskDetailBaseFragment fragment;

    CacheLoadOnSubscribe(TaskDetailBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {
        ensureCacheLoaded(subscriber);
    }

    public void ensureCacheLoaded(Subscriber<? super Object> subscriber) {
        // Either missing tag reloads both, because cacheSelectionData writes the pair together.
        if (CacheManager.getInstance().getCache(TaskDetailBaseFragment.allClassesTag) == null || CacheManager.getInstance().getCache(TaskDetailBaseFragment.relationshipsTag) == null) {
            fragment.cacheSelectionData();
        }
        subscriber.onCompleted();
    }
}
