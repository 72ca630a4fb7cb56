/*
 * Stores one class's collected weakness rows in weaknessesByClass under the key it was built with;
 * a later list with the same key replaces the earlier one.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.StudentWeaknessBean;

import java.util.List;

import rx.functions.Action1;

class GroupStoreAction implements Action1 {
    final GroupCollector collector;
    final Long key;

    GroupStoreAction(GroupCollector collector, Long key) {
        this.collector = collector;
        this.key = key;
    }

    @Override
    public void call(Object weaknesses) {
        storeGroup((List<StudentWeaknessBean>)weaknesses);
    }

    public void storeGroup(List<StudentWeaknessBean> beans) {
        collector.fragment.weaknessesByClass.put(key, beans);
    }
}
