/*
 * groupBy key for weakness rows: looks up the row's class id from its student id in
 * suidRelationMap, so the rows are grouped by class.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.StudentWeaknessBean;

import rx.functions.Func1;

class StudentKeyFunc implements Func1 {
    final WeaknessFragment fragment;
    StudentKeyFunc(WeaknessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call(Object o) {
        return classIdOf((StudentWeaknessBean) o);
    }

    public Long classIdOf(StudentWeaknessBean weakness) {
        return fragment.suidRelationMap.get(weakness.suid);
    }
}
