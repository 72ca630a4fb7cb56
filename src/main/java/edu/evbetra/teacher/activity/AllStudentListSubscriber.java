/*
 * Handles the stream that delivers the full student list for TeacherAppendStudentsActivity. On a
 * zero retcode it stores the list in TeacherDatabase, looks up the classes of the activity's
 * selectedUserIds, appends one TeacherClassListInfo per class to the activity's classList and
 * posts a loadTree() call to the UI thread. A stream error also posts a loadTree() call; a nonzero
 * retcode does nothing.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.AllStudentList;
import edu.evbetra.teacher.model.ClassInfo;
import edu.evbetra.teacher.model.TeacherClassListInfo;

import java.util.List;

import rx.Subscriber;

class AllStudentListSubscriber extends Subscriber {
    final TeacherAppendStudentsActivity activity;

    AllStudentListSubscriber(TeacherAppendStudentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object t) {
        // The cast throws ClassCastException if the stream emits anything other than an
        // AllStudentList.
        AllStudentList list = (AllStudentList) t;
        handleAllStudents(list);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        this.activity.runOnUiThread(new HideLoadingRunnable(this));
    }

    public void handleAllStudents(AllStudentList list) {
        if (list.getRetcode() == 0) {
            // The database must be replaced first, because the class query just below reads from
            // the data stored here.
            TeacherDatabase.getInstance().replaceAllData(list);
            List<ClassInfo> classes = TeacherDatabase.getInstance()
                    .queryClassesByStudentIds(this.activity.selectedUserIds);
            for (int i = 0; i < classes.size(); i++) {
                TeacherClassListInfo info = new TeacherClassListInfo();
                info.setClassId(classes.get(i).getId());
                info.setClassName(classes.get(i).getName());
                info.setGradeId(classes.get(i).getGradeid());
                info.setGradeName("");
                info.setInvitecode(classes.get(i).getInvitecode());
                this.activity.classList.add(info);
            }
            this.activity.runOnUiThread(new RefreshClassListRunnable(this));
        }
    }
}
