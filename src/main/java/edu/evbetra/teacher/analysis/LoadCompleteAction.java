/*
 * Runs when the parse-and-group stream completes; it relies on every class's rows already being in
 * weaknessesByClass, merges them, fills the weakness list for the fragment's classId and groups
 * the submitted students by class.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.HomeworkTaskDetail;

import rx.functions.Action0;

class LoadCompleteAction implements Action0 {
    final WeaknessFragment fragment;
    final HomeworkTaskDetail detail;

    LoadCompleteAction(WeaknessFragment fragment, HomeworkTaskDetail detail) {
        this.fragment = fragment;
        this.detail = detail;
    }

    @Override
    public void call() {
        fragment.mergeAllWeaknesses();
        fragment.weaknessAdapter.replaceItems(fragment.classWeaknesses.get(fragment.classId));
        fragment.groupStudentsByRelation(detail.submit,fragment.studentsByClass);
    }
}
