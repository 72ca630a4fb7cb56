/*
 * Main-thread step of the class list chain: it receives the rows built by ClassListOnSubscribe,
 * passes them to sumCorrectRates, then replaces the adapter's contents so the list redraws.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.ClassDetailBean;

import java.util.List;

import rx.functions.Action1;

class ClassListAction implements Action1<List<ClassDetailBean>> {

    final DetailByClassFragment fragment;

    ClassListAction(DetailByClassFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(List<ClassDetailBean> beans) {
        updateClasses(beans);
    }

    public void updateClasses(List<ClassDetailBean> classes) {
        fragment.sumCorrectRates(classes);
        fragment.adapter.replaceClasses(classes);
    }
}
