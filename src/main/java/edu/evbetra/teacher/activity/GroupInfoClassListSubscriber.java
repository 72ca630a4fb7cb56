/*
 * Handles the class and student list fetched for the group info screen. It stores a compact class
 * summary in the login response, then starts ClassCacheThread to write the full list to the
 * database, and that thread later refreshes the screen. Errors and failed retcodes only close the
 * loading dialog.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.Gson;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.model.AllStudentList;
import edu.evbetra.teacher.model.ClassInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

class GroupInfoClassListSubscriber extends Subscriber<AllStudentList> {
    final TeacherClassGroupInfo activity;

    GroupInfoClassListSubscriber(TeacherClassGroupInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onNext(AllStudentList allStudentList) {
        handleResult(allStudentList);
    }

    public void handleResult(AllStudentList classList) {
        activity.dismissLoadingDialog();
        if (classList.getRetcode() != 0) {
            activity.dismissLoadingDialog();
        } else {
            List<ClassInfo> classinfo = classList.getClasses();
            // Each class becomes four strings: id, name, grade id and grade name. For example,
            // class id 3 named "A" in grade 1 yields ["3","A","1",gradename], and Gson turns the
            // whole list into a JSON array of such arrays.
            List<List<String>> subjectIdList = new ArrayList<List<String>>();
            for (int i = 0; i < classinfo.size(); i++) {
                List<String> infoList = new ArrayList<String>();
                infoList.add(String.valueOf(classinfo.get(i).getId()));
                infoList.add(classinfo.get(i).getName());
                infoList.add(String.valueOf(classinfo.get(i).getGradeid()));
                infoList.add(classinfo.get(i).gradename);
                subjectIdList.add(infoList);
            }
            Gson gson = new Gson();
            AppConfig.getLoginResponse().school.classes = gson.toJson(subjectIdList);
            new ClassCacheThread(this, classList).start();
        }
    }
}
