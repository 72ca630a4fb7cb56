package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.ResourceHomeInfo;

import rx.Subscriber;

class ResourceLessonSubscriber extends Subscriber {
    final TeacherResourceActivity activity;

    ResourceLessonSubscriber(TeacherResourceActivity teacherResourceActivity) {
        this.activity = teacherResourceActivity;
    }

    @Override
    public void onNext(Object o) {
        showResourceLessons((ResourceHomeInfo) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {

        this.activity.dismissLoadingDialog();
        this.activity.resourceListView.onRefreshComplete();

    }

    /**
     * Appends one page to lessonList; callers clear it first for a new query. An empty or missing
     * page leaves totalPages and the list unchanged. A non-zero retcode or an error only closes
     * the dialog and ends the refresh.
     */
    public void showResourceLessons(ResourceHomeInfo resourceHomeInfo) {
        this.activity.dismissLoadingDialog();
        if (resourceHomeInfo.retcode == 0) {
            if (resourceHomeInfo.lesson_list != null && resourceHomeInfo.lesson_list.size() != 0) {
                this.activity.totalPages = resourceHomeInfo.lesson_page_count;
                this.activity.lessonList.addAll(resourceHomeInfo.lesson_list);
                this.activity.resourceAdapter.notifyDataSetChanged();
            }
        }
        this.activity.resourceListView.onRefreshComplete();
    }
}
