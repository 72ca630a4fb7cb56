/*
 * Keeps a class only if its id is in the given set; WeaknessFragment passes the ids of the classes
 * that have at least one submitted or unsubmitted student.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.ClassInfo;

import java.util.Set;

import rx.functions.Func1;

class StudentClassFilter implements Func1 {
    final WeaknessFragment fragment;
    final Set classIds;

    StudentClassFilter(WeaknessFragment fragment, Set classIds) {
        this.fragment = fragment;
        this.classIds = classIds;
    }

    @Override
    public Object call(Object o) {
        return matches((ClassInfo) o);
    }

    public Boolean matches(ClassInfo info) {
        return classIds.contains(info.getId());
    }
}
