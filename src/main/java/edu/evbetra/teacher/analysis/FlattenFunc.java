/*
 * Used in flatMap to turn each student's list of weakness rows into a stream, so the rows of all
 * submitted students arrive as one sequence; an empty list adds nothing.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.StudentWeaknessBean;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class FlattenFunc implements Func1 {
    final WeaknessFragment fragment;
    FlattenFunc(WeaknessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call(Object o) {
        return toObservable((List<StudentWeaknessBean>) o);
    }

    public Observable<StudentWeaknessBean> toObservable(List<StudentWeaknessBean> beans) {
        return Observable.from(beans);
    }
}
