/*
 * Rx subscriber for the full student list. Each item is cast to AllStudentList, and when its
 * retcode is 0 a StudentListSaveThread saves it in the background. Errors, completion and nonzero
 * retcodes are ignored.
 */
package edu.evbetra.teacher.util;

import android.content.Context;

import edu.evbetra.teacher.model.AllStudentList;

import rx.Subscriber;

final class StudentListSubscriber extends Subscriber {
    final Context context;

    StudentListSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        handleList((AllStudentList) o);

    }

    public void handleList(AllStudentList data) {
        //数据库缓存
        if (data.getRetcode() == 0) {
            new StudentListSaveThread(this, data).start();
        }
    }
}
