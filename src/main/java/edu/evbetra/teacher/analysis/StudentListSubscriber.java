/*
 * Receives the student-list response for FlipQuestionFragment. When retcode is 0 and the list
 * holds at least one student, the students are written to TeacherDatabase and the fragment redraws
 * its student answers. Errors are only logged, and an empty, null or failed reply changes nothing.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.SomeStudents;

import android.util.Log;

import rx.Subscriber;

class StudentListSubscriber extends Subscriber {
    final FlipQuestionFragment parent;

    StudentListSubscriber(FlipQuestionFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onNext(Object o) {
        SomeStudents resultInfo = (SomeStudents) o;
        handleStudents(resultInfo);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.e("StudentListSubscriber", "Failed to load student list", e);
    }

    /**
     * 将网络返回的学生存入数据库并刷新统计
     *
     * @param resultInfo 学生列表结果
     */
    public void handleStudents(SomeStudents resultInfo) {
        if (resultInfo.getRetcode() == 0 && resultInfo.getStudents() != null && resultInfo.getStudents().size() >= 1) {
            TeacherDatabase.getInstance().insertStudents(resultInfo.getStudents());
            // The summary is read from parent.questionDetail when the response arrives, so that
            // field must already be set by then.
            parent.showStudentAnswers(parent.questionDetail.summary);
        }
    }
}
