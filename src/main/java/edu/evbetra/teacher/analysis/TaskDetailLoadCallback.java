/*
 * Success callback for the task detail request: caches the response under the fragment's tag, then
 * hands it to onTaskDetailLoaded.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.HomeworkTaskDetail;
import edu.evbetra.teacher.util.CacheManager;
import edu.evbetra.teacher.util.RequestSubscriber;

class TaskDetailLoadCallback implements RequestSubscriber.SuccessListener<HomeworkTaskDetail> {

    final TaskDetailBaseFragment fragment;

    TaskDetailLoadCallback(TaskDetailBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(HomeworkTaskDetail data) {
        // Caching first lets a later loadData serve this detail without a request while
        // needsReload is false.
        CacheManager.getInstance().putCache(fragment.getCacheTag(), data);
        fragment.onTaskDetailLoaded(data);
    }
}
