/*
 * Background source for the class list. Each subscription clears the fragment's cacheLoaded flag
 * and hands detail's unsubmitted and submitted students to groupStudentsByRelation with the
 * fragment's matching sparse arrays. It then emits buildClassBeans() once and completes.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.ClassDetailBean;
import edu.evbetra.teacher.model.HomeworkTaskDetail;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class ClassListOnSubscribe implements Observable.OnSubscribe<List<ClassDetailBean>> {

    final DetailByClassFragment fragment;
    final HomeworkTaskDetail detail;

    ClassListOnSubscribe(DetailByClassFragment fragment, HomeworkTaskDetail detail) {
        this.fragment = fragment;
        this.detail = detail;
    }

    @Override
    public void call(Subscriber subscriber) {
        loadClassBeans(subscriber);
    }

    public void loadClassBeans(Subscriber<? super List<ClassDetailBean>> subscriber) {
        fragment.cacheLoaded = false;
        fragment.groupStudentsByRelation(detail.unsubmit, fragment.unsubmittedStudents);
        fragment.groupStudentsByRelation(detail.submit, fragment.submittedStudents);
        // Grouping has to finish first, because buildClassBeans looks students up by class id in
        // those arrays.
        subscriber.onNext(fragment.buildClassBeans());
        subscriber.onCompleted();
    }
}
