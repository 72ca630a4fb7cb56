/*
 * Adds each page of lessons from a ResourceHomeInfo result to TeacherResourceTopActivity's grid.
 * Every path, including errors, dismisses the loading dialog and ends the pull-to-refresh.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ResourceHomeInfo;

import rx.Subscriber;

class TopLessonSubscriber extends Subscriber {
    final TeacherResourceTopActivity activity;

    TopLessonSubscriber(TeacherResourceTopActivity teacherResourceTopActivity) {
        this.activity = teacherResourceTopActivity;
    }

    @Override
    public void onNext(Object o) {
        showTopLessons((ResourceHomeInfo) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        this.activity.dismissLoadingDialog();
        // The refresh is ended here as well, so a failed load still completes the pull gesture
        // before the toast.
        this.activity.pullRefreshGrid.onRefreshComplete();
        this.activity.showToast(R.string.resource_home_error);
    }

    /**
     * Pages are appended to lessons. An empty page adds nothing and leaves totalPages as it is. A
     * non-zero retcode shows the same toast as an error.
     */
    public void showTopLessons(ResourceHomeInfo resourceHomeInfo) {
        this.activity.dismissLoadingDialog();
        // A non-zero retcode is handled like an error: it ends the refresh and shows the same
        // toast.
        if (resourceHomeInfo.retcode != 0) {
            this.activity.pullRefreshGrid.onRefreshComplete();
            this.activity.showToast(R.string.resource_home_error);
            return;
        }

        if (resourceHomeInfo.lesson_list != null && resourceHomeInfo.lesson_list.size() != 0) {

            this.activity.totalPages = resourceHomeInfo.lesson_page_count;
            this.activity.lessons.addAll(resourceHomeInfo.lesson_list);
            this.activity.adapter.notifyDataSetChanged();
            // The adapter is set on the grid again after notifying, on every non-empty page.
            this.activity.pullRefreshGrid.setAdapter(this.activity.adapter);
            this.activity.pullRefreshGrid.onRefreshComplete();
            // Scrolls to 8 items before the start of the new page. With 20 lessons after adding a
            // page of 10, the selection is 20 - 10 - 8 = 2.
            this.activity.gridView.setSelection(this.activity.lessons.size() - resourceHomeInfo.lesson_list.size() - 8);
        } else {
            this.activity.pullRefreshGrid.onRefreshComplete();
        }
    }
}
