/*
 * Rx subscriber for the article classification request: both an error and a result close the
 * loading dialog, and a result's items are added to the classify adapter only when its retcode is
 * 0.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.ArticleClassifyInfo;

import rx.Subscriber;

class ArticleClassifySubscriber extends Subscriber {
    final TeacherPaperLibraryActivity activity;

    ArticleClassifySubscriber(TeacherPaperLibraryActivity activity1){
        activity=activity1;
    }
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onNext(Object o) {
        handleClassifyResult((ArticleClassifyInfo) o);
    }
    public void handleClassifyResult(ArticleClassifyInfo articleClassifyInfo){
        activity.dismissLoadingDialog();
        // Any nonzero retcode is dropped without a message, leaving the adapter unchanged.
        if(articleClassifyInfo.retcode==0){
            activity.classifyAdapter.addClassifyItems(articleClassifyInfo.retlist);
        }
    }
}
