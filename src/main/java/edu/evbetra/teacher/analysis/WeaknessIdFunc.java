/*
 * Rx function that returns a StudentWeaknessBean's id string unchanged. This makes it usable as a
 * String key selector, like the keys ClassWeaknessCollector reads.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.StudentWeaknessBean;

import rx.functions.Func1;

class WeaknessIdFunc implements Func1<StudentWeaknessBean,String> {

    final WeaknessFragment presenter;

    WeaknessIdFunc(WeaknessFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public String call(StudentWeaknessBean studentWeaknessBean) {
        return getWeaknessId(studentWeaknessBean);
    }

    public String getWeaknessId(StudentWeaknessBean studentWeaknessBean) {
        return studentWeaknessBean.id;
    }
}
