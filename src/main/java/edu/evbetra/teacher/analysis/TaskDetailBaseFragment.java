/*
 * Loads a homework task detail, from the cache when possible and otherwise from the server, after
 * making sure the class-info and student-to-class maps are cached. If both maps are already
 * cached, loadData chooses between fetching and the cached detail at once. Otherwise
 * CacheLoadOnSubscribe fills them on an io thread, and TaskDetailCacheLoader makes the same choice
 * on the main thread. A server response passes through TaskDetailLoadCallback, which caches it
 * before calling onTaskDetailLoaded. groupStudentsByRelation reads suidRelationMap, so it needs
 * the maps loaded first.
 */
package edu.evbetra.teacher.analysis;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;

import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.CacheTag;
import edu.evbetra.teacher.model.ClassInfo;
import edu.evbetra.teacher.model.HomeworkTaskDetail;
import edu.evbetra.teacher.model.QueryHomeworkDetailInput;
import edu.evbetra.teacher.model.StudentId;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CacheManager;
import edu.evbetra.teacher.util.RequestSubscriber;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.GroupedObservable;
import rx.schedulers.Schedulers;

/**
 * encapsulates task-detail related tasks:
 * loading hw task detail from cache/from server
 */
public abstract class TaskDetailBaseFragment extends CacheBackedFragment {
    /**
     * The three tags are static and shared by every instance, and all use the same second
     * argument.
     */
    public static CacheTag taskDetailTag = new CacheTag("task_detail", 576460752303423487L);
    public static CacheTag allClassesTag = new CacheTag("all_classes", 576460752303423487L);
    public static CacheTag relationshipsTag = new CacheTag("relationships", 576460752303423487L);
    /**
     * Fallback group key for students whose suid has no class in suidRelationMap.
     */
    protected final long maxRelationValue = Long.MAX_VALUE;
    protected final long minRelationValue = 0;
    /**
     * When true, needsReload forces a server fetch even if a detail is cached.
     */
    public boolean cacheLoaded;
    protected long taskId;
    protected String resourceName;
    protected boolean refreshRequired;
    protected long relatedResourceId;
    protected double correctRate;
    /**
     * Maps each student suid to a class id; filled from the relationships cache.
     */
    protected Map<Long, Long> suidRelationMap;
    protected Map<Long, ClassInfo> classInfoMap;
    protected int taskType;
    protected int suggestTime;
    protected long classId;
    protected String correctRadio;
    protected String resultFrom;

    @Override
    protected void initViews() {
        // no ui elements here
    }

    @Override
    protected final void loadData() {
        // checking cache state
        classInfoMap = (Map<Long, ClassInfo>) CacheManager.getInstance().getCache(allClassesTag);
        suidRelationMap = (Map<Long, Long>) CacheManager.getInstance().getCache(relationshipsTag);
        if (classInfoMap != null && suidRelationMap != null) {
            if (needsReload() || CacheManager.getInstance().getCache(getCacheTag()) == null) {
                loadFromServer();
            } else {
                onTaskDetailLoaded((HomeworkTaskDetail) CacheManager.getInstance().getCache(getCacheTag()));
            }
        } else {
            // A missing map defers the whole decision until the background cache load completes.
            loadCacheThenFetch(new TaskDetailCacheLoader(this));
        }
    }

    protected void loadFromServer() {
        RequestSubscriber.SuccessListener<HomeworkTaskDetail> listener = new TaskDetailLoadCallback(this);
        requestTaskDetail(getActivity(), taskId, listener);
    }

    private void requestTaskDetail(Context context, long taskId, RequestSubscriber.SuccessListener<HomeworkTaskDetail> listener) {
        QueryHomeworkDetailInput input = new QueryHomeworkDetailInput();
        input.action = "gettasksubmitdetail";
        input.taskid = taskId;
        RequestSubscriber<HomeworkTaskDetail> taskDetailSubscriber = new RequestSubscriber.Builder<HomeworkTaskDetail>(context)
                .setSuccessListener(listener)
                .build();
        // The request runs on an io thread and delivers on the main thread. It is unsubscribed
        // when the fragment reaches DESTROY, so the listener is not called after that.
        ApiClient.getService().getHomeworkTaskDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY))
                .subscribe(taskDetailSubscriber);
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        // Missing numeric arguments become 0 and a missing resource name becomes empty; the
        // strings read without a default become null.
        taskId = arguments.getLong("taskid", 0);
        resourceName = arguments.getString("RESOURCE_NAME", "");
        relatedResourceId = arguments.getLong("RELATED_RESOURCE_ID", 0);
        correctRate = arguments.getDouble("CORRECT_RATE", 0);
        taskType = arguments.getInt("TASK_TYPE");
        suggestTime = arguments.getInt("suggest_time");
        classId = arguments.getLong("class_id");
        correctRadio = arguments.getString("correct_radio");
        resultFrom = arguments.getString("result_from");
    }

    private void loadCacheThenFetch(Action0 action0) {
        // doOnCompleted runs the action on the main thread, after the database reads on the io
        // thread have finished.
        Observable.create(new CacheLoadOnSubscribe(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(action0)
                .subscribe();
    }

    @Override
    protected CacheTag getCacheTag() {
        return taskDetailTag;
    }

    /**
     * Reads both maps from TeacherDatabase and stores each in its field and in the cache in one
     * step. When reached through CacheLoadOnSubscribe, this runs on an io thread.
     */
    public void cacheSelectionData() {
        // cache class info
        CacheManager.getInstance().putCache(allClassesTag, classInfoMap = TeacherDatabase.getInstance().getClassNameMap());
        // cache class-student relationships
        CacheManager.getInstance().putCache(relationshipsTag, suidRelationMap = TeacherDatabase.getInstance().getClassIdByStudentMap());
    }

    /**
     * Fills classStudentsList with students keyed by class id. Nothing is moved to another thread,
     * so the array is filled when this returns. Example: suid 5 mapped to class 12 and unmapped
     * suid 7 give keys 12 and Long.MAX_VALUE.
     */
    protected void groupStudentsByRelation(List<HomeworkTaskDetail.StudentInfo> studentInfos, final LongSparseArray<List<HomeworkTaskDetail.StudentInfo>> classStudentsList) {
        Observable.from(studentInfos).groupBy(new RelationKeyFunc()).doOnNext(new GroupStoreAction<HomeworkTaskDetail.StudentInfo>(classStudentsList)).subscribe();
    }

    @Override
    protected boolean needsReload() {
        // Replaces the expiry check of CacheBackedFragment; the answer depends only on
        // cacheLoaded.
        if (cacheLoaded) {
            return true;
        }
        return false;
    }

    protected abstract void onTaskDetailLoaded(HomeworkTaskDetail taskDetail);


    /**
     * Inner class, so it can read the fragment's suidRelationMap and maxRelationValue.
     */
    public class RelationKeyFunc<T extends StudentId> implements Func1<T, Long> {
        @Override
        public Long call(T studentInfo) {
            return getRelationKey(studentInfo);
        }

        public Long getRelationKey(T studentInfo) {
            long suid = studentInfo.getSuid();
            // Falling back to maxRelationValue puts all unmapped students into one group.
            return suidRelationMap.get(suid) != null ? suidRelationMap.get(suid) : maxRelationValue;
        }
    }

    /**
     * Holds the target array; GroupListStoreAction writes into store through this instance.
     */
    public class GroupStoreAction<T> implements Action1<GroupedObservable<Long, T>> {
        LongSparseArray<List<T>> store;

        public GroupStoreAction(LongSparseArray<List<T>> store) {
            this.store = store;
        }

        @Override
        public void call(GroupedObservable<Long, T> longTGroupedObservable) {
            storeGroup(longTGroupedObservable);
        }

        public void storeGroup(GroupedObservable<Long, T> longTGroupedObservable) {
            final long key = longTGroupedObservable.getKey();
            // Each group is collected into a list and stored under its key when that group
            // completes.
            longTGroupedObservable.toList()
                    .doOnNext(new GroupListStoreAction(this, key))
                    .subscribe();
        }
    }
}
