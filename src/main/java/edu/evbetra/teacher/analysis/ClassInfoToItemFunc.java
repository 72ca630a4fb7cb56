/*
 * Rx mapping function that builds a WeaknessFragment.ClassItem from a ClassInfo's id and name.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.ClassInfo;

import rx.functions.Func1;

// translates ClassInfo to ClassItem
class ClassInfoToItemFunc implements Func1<ClassInfo, WeaknessFragment.ClassItem> {

    final WeaknessFragment presenter;

    ClassInfoToItemFunc(WeaknessFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public WeaknessFragment.ClassItem call(ClassInfo classInfo) {
        return toFilterItem(classInfo);
    }

    public WeaknessFragment.ClassItem toFilterItem(ClassInfo classInfo) {
        // ClassItem is an inner class, so it is created through the presenter instance; the third
        // argument is always false here.
        WeaknessFragment.ClassItem item = presenter.new ClassItem(classInfo.getId(), classInfo.getName(), false);
        return item;
    }
}
