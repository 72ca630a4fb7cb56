/*
 * Stores the collector's classList in presenter.classWeaknesses under its class id. It runs once
 * per completed group and puts the same list reference each time.
 */
package edu.evbetra.teacher.analysis;

import rx.functions.Action0;

class ClassWeaknessSaveAction implements Action0 {

    final ClassWeaknessCollector collector;

    ClassWeaknessSaveAction(ClassWeaknessCollector collector) {
        this.collector = collector;
    }

    @Override
    public void call() {
        collector.presenter.classWeaknesses.put(collector.classId, collector.classList);
    }
}
