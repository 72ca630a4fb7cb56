/*
 * Loads the full student list for TeacherPublishLessonWorkActivity. A zero retcode replaces
 * TeacherDatabase's data with the reply, and buildTree then runs on the UI thread. Errors also run
 * buildTree there.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.AllStudentList;

import rx.Subscriber;

class StudentListSubscriber extends Subscriber {
    final TeacherPublishLessonWorkActivity activity;

    StudentListSubscriber(TeacherPublishLessonWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object object) {
        handleResult((AllStudentList) object);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.runOnUiThread(new StudentListErrorRunnable(this));
    }

    public void handleResult(AllStudentList allStudentList) {
        // A nonzero retcode does nothing, so the tree is not built on that path.
        if (allStudentList.getRetcode() == 0) {
            //更新数据库
            TeacherDatabase.getInstance().replaceAllData(allStudentList);
            activity.runOnUiThread(new StudentListSuccessRunnable(this));
        }
    }
}
