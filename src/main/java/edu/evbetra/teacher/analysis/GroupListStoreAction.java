/*
 * Stores one grouped list in the owning GroupStoreAction's LongSparseArray under the group key.
 */
package edu.evbetra.teacher.analysis;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

class GroupListStoreAction implements Action1<List> {

    final TaskDetailBaseFragment.GroupStoreAction holder;
    final long key;

    GroupListStoreAction(TaskDetailBaseFragment.GroupStoreAction holder, long key) {
        this.holder = holder;
        this.key = key;
    }

    @Override
    public void call(List o) {
        storeGroupList(o);
    }

    public void storeGroupList(List o) {
        List list = o;
        // A null list is stored as an empty ArrayList. Nothing is stored if the holder's store is
        // null.
        if (o == null) {
            list = new ArrayList();
        }
        if (holder.store != null) {
            holder.store.put(key, list);
        }
    }
}
