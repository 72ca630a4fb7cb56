/*
 * Receives a notice-list response for TeacherMessageFragment, and refresh decides whether the
 * notices replace the list or are appended. On error, and for every answer, it closes the
 * fragment's dialog and ends the pull-to-refresh spinner. Only retcode 0 touches the adapter, and
 * onCompleted does nothing.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.TeacherMessageListInfo;

import rx.Subscriber;

class MessageListSubscriber extends Subscriber {
    final TeacherMessageFragment parent;
    final boolean refresh;

    MessageListSubscriber(TeacherMessageFragment parent, boolean refresh) {
        this.parent = parent;
        this.refresh = refresh;
    }

    @Override
    public void onNext(Object o) {
        // The stream is untyped, so each item is cast here, and a reply of another type throws
        // ClassCastException.
        TeacherMessageListInfo result = (TeacherMessageListInfo) o;
        handleResult(result);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A failure still ends the dialog and the spinner but leaves the shown notices as they
        // were.
        parent.dismissDialog();
        parent.listView.onRefreshComplete();
    }

    /**
     * With retcode 0 the notices replace or extend the list, depending on refresh. The refresh
     * spinner stops for every answer.
     */
    public void handleResult(TeacherMessageListInfo result) {
        parent.dismissDialog();
        parent.listView.onRefreshComplete();
        if (result.retcode == 0) {
            parent.adapter.updateItems(result.data.notices, refresh);
        }
    }
}
