/*
 * Fills one ClassWeaknessBean from the list of StudentWeaknessBean items that share a group id,
 * then appends that bean to the collector's shared classList.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.ClassWeaknessBean;
import edu.evbetra.teacher.model.StudentWeaknessBean;

import java.util.List;

import rx.functions.Action1;

class ClassWeaknessBuilder implements Action1<List<StudentWeaknessBean>> {

    final ClassWeaknessCollector collector;
    final ClassWeaknessBean classBean;

    ClassWeaknessBuilder(ClassWeaknessCollector collector, ClassWeaknessBean classBean) {
        this.collector = collector;
        this.classBean = classBean;
    }

    @Override
    public void call(List<StudentWeaknessBean> studentWeaknessBeen) {
        addStudents(studentWeaknessBeen);
    }

    public void addStudents(List<StudentWeaknessBean> studentWeaknessBeen) {
        // An empty list adds nothing, so no bean without students reaches classList.
        if (studentWeaknessBeen.size() != 0) {
            // The bean's name is taken from the first student only.
            classBean.name = studentWeaknessBeen.get(0).name;
            for (StudentWeaknessBean student : studentWeaknessBeen) {
                // Counts are added to weakness_count: students with count 3 and 2 raise it by 5.
                // Each suid is appended to students in list order, so students must be non-null.
                classBean.weakness_count += student.count;
                classBean.students.add(student.suid);
            }
            collector.classList.add(classBean);
        }
    }
}
