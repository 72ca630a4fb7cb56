/*
 * Fills TeacherResourceActivity's top-teacher grid from a TeacherWeikeTopInfo result, and hides
 * the grid when no teachers come back.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.model.TeacherWeikeTopInfo;

import rx.Subscriber;

class ResourceTeacherSubscriber extends Subscriber {
    final TeacherResourceActivity activity;

    ResourceTeacherSubscriber(TeacherResourceActivity teacherResourceActivity) {
        this.activity = teacherResourceActivity;
    }

    @Override
    public void onNext(Object o) {
        showTeachers((TeacherWeikeTopInfo) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        // An error only dismisses the dialog; the grid keeps whatever it was showing.
        this.activity.dismissLoadingDialog();
    }

    public void showTeachers(TeacherWeikeTopInfo weikeTopInfo) {
        this.activity.dismissLoadingDialog();
        if (weikeTopInfo.retcode == 0) {
            // A non-zero retcode changes nothing. An empty or missing list hides the grid but
            // leaves the old teacherList entries in place.
            if (weikeTopInfo.teachers == null || weikeTopInfo.teachers.size() == 0) {
                this.activity.topGridView.setVisibility(View.GONE);
                return;
            }
            // The list is replaced rather than added to, so each result shows only its own
            // teachers.
            this.activity.teacherList.clear();
            this.activity.topGridView.setVisibility(View.VISIBLE);
            this.activity.teacherList.addAll(weikeTopInfo.teachers);
            this.activity.teacherTopAdapter.notifyDataSetChanged();

        }
    }
}
