/*
 * Handles each per-class group emitted by groupBy: subscribing to the group's toList is what
 * collects its rows, and when the group completes GroupStoreAction stores the list under the
 * group's class id.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.StudentWeaknessBean;

import rx.functions.Action1;
import rx.observables.GroupedObservable;

class GroupCollector implements Action1 {
    final WeaknessFragment fragment;
    GroupCollector(WeaknessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object observable) {
        collectGroup((GroupedObservable<Long, StudentWeaknessBean>)observable);
    }

    public void collectGroup(GroupedObservable<Long, StudentWeaknessBean> groupedObservable) {
        final Long classId = groupedObservable.getKey();
        groupedObservable.toList()
                .doOnNext(new GroupStoreAction(this,classId))
                .subscribe();
    }
}
