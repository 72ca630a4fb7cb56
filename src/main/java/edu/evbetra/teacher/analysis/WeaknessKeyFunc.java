/*
 * distinct key for student rows: the student id, so each student appears at most once in a
 * weakness's student list.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.StudentWeaknessBean;

import rx.functions.Func1;

class WeaknessKeyFunc implements Func1 {
    final WeaknessFragment fragment;
    WeaknessKeyFunc(WeaknessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call(Object o) {
        return getSuid((StudentWeaknessBean) o);
    }

    public Long getSuid(StudentWeaknessBean bean) {
        return bean.suid;
    }
}
