/*
 * Turns the all-students response into the class list of ClassTeacherActivity. onNext calls
 * showClassList: a nonzero retcode or a null class list only closes the dialog and refresh
 * indicator. Otherwise it rebuilds the activity's items as ClassInfo summaries followed by the
 * groups, refreshes the adapter and stores the whole response in TeacherDatabase. A network error
 * shows the same toast as a nonzero retcode.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.AllStudentList;
import edu.evbetra.teacher.model.ClassInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

class ClassListSubscriber extends Subscriber<AllStudentList> {
    final ClassTeacherActivity activity;

    ClassListSubscriber(ClassTeacherActivity activity) {
        this.activity = activity;
    }

    public void onCompleted() {
    }

    public void onError(Throwable th) {
        this.activity.dismissLoadingDialog();
        this.activity.refreshListView.onRefreshComplete();
        this.activity.showToast(R.string.teacher_class_list_error);
    }

    public void onNext(AllStudentList allStudentList) {
        showClassList(allStudentList);
    }

    public void showClassList(AllStudentList allStudentList) {
        // A nonzero retcode shows the error and leaves the existing items and database untouched.
        if (allStudentList.getRetcode() != 0) {
            this.activity.dismissLoadingDialog();
            this.activity.showToast(R.string.teacher_class_list_error);
            this.activity.refreshListView.onRefreshComplete();
            return;
        }
        // Null classes leave the existing items untouched.
        if (allStudentList.getClasses() == null) {
            this.activity.dismissLoadingDialog();
            this.activity.refreshListView.onRefreshComplete();
            return;
        }
        // Items are cleared only after both checks pass, so a failed refresh keeps the previous
        // list visible.
        this.activity.items.clear();
        List arrayList = new ArrayList();
        List<ClassInfo> classes = allStudentList.getClasses();
        for (int i = 0; i < classes.size(); i++) {
            // Each class is copied into a fresh ClassInfo whose classSize is its member count, so
            // a class with 28 members shows a size of 28.
            ClassInfo classInfo = new ClassInfo();
            classInfo.setId(classes.get(i).getId());
            classInfo.setName(classes.get(i).getName());
            classInfo.setGradeid(classes.get(i).getGradeid());
            classInfo.classSize = classes.get(i).getMemberlist().size();
            classInfo.setGradename(classes.get(i).gradename);
            classInfo.setInvitecode(classes.get(i).getInvitecode());
            arrayList.add(classInfo);
        }
        // Groups follow the classes in one list: 2 classes and 3 groups give 5 items, with the
        // classes at positions 0 and 1.
        arrayList.addAll(allStudentList.getGroups());
        this.activity.items.addAll(arrayList);
        this.activity.refreshListView.onRefreshComplete();
        this.activity.adapter.notifyDataSetChanged();
        // The database is replaced with the full response only on this success path, after the
        // list already shows the data.
        TeacherDatabase.getInstance().replaceAllData(allStudentList);
    }
}
