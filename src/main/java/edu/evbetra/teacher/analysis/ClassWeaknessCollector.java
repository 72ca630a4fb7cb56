/*
 * Handles each keyed group of a grouped StudentWeaknessBean stream. It starts a ClassWeaknessBean
 * tagged with the group key and this collector's class id, gathers the group into one list for
 * ClassWeaknessBuilder, and on completion lets ClassWeaknessSaveAction store the shared classList
 * in the presenter. Every group feeds the same classList and the same class id.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.ClassWeaknessBean;
import edu.evbetra.teacher.model.StudentWeaknessBean;

import java.util.List;

import rx.functions.Action1;
import rx.observables.GroupedObservable;

class ClassWeaknessCollector implements Action1<GroupedObservable<String, StudentWeaknessBean>> {

    final Long classId;
    final List<ClassWeaknessBean> classList;
    final WeaknessFragment presenter;

    ClassWeaknessCollector(WeaknessFragment presenter, Long classId, List<ClassWeaknessBean> classList) {
        this.presenter = presenter;
        this.classId = classId;
        this.classList = classList;
    }

    @Override
    public void call(GroupedObservable<String, StudentWeaknessBean> stringStudentWeaknessBeanGroupedObservable) {
        collectClass(stringStudentWeaknessBeanGroupedObservable);
    }

    public void collectClass(GroupedObservable<String, StudentWeaknessBean> stringStudentWeaknessBeanGroupedObservable) {
        String weaknessId = stringStudentWeaknessBeanGroupedObservable.getKey();
        ClassWeaknessBean classBean = new ClassWeaknessBean();
        classBean.id = weaknessId;
        classBean.cid = classId;
        // The group is subscribed inside this callback. toList emits only when the group
        // completes, so the bean is filled before the save action runs.
        stringStudentWeaknessBeanGroupedObservable.toList()
                .doOnNext(new ClassWeaknessBuilder(this, classBean))
                .doOnCompleted(new ClassWeaknessSaveAction(this))
                .subscribe();
    }
}
