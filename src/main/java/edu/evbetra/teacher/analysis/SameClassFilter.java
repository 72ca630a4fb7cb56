/*
 * Keeps only the student rows whose weakness id equals the tapped weakness bean's id, so
 * onItemClick gathers the students who share that weakness.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.ClassWeaknessBean;
import edu.evbetra.teacher.model.StudentWeaknessBean;

import rx.functions.Func1;

class SameClassFilter implements Func1 {
    final WeaknessFragment fragment;
    final ClassWeaknessBean bean;

    SameClassFilter(WeaknessFragment fragment, ClassWeaknessBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public Object call(Object o) {
        return matchesClass((StudentWeaknessBean) o);
    }

    public Boolean matchesClass(StudentWeaknessBean sbean) {
        // The comparison calls equals on the selected bean's id, so that id must be non-null.
        return bean.id.equals(sbean.id);
    }
}
