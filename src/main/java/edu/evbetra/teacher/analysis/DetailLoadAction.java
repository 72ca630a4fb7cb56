/*
 * Forwards a loaded question detail from the network subscription to
 * FlipQuestionFragment.onDetailLoaded, on the thread the subscription observes on.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.OneQuestionDetailInfo;

import rx.functions.Action1;

class DetailLoadAction implements Action1<OneQuestionDetailInfo> {
    final FlipQuestionFragment fragment;

    DetailLoadAction(FlipQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(OneQuestionDetailInfo info) {
        fragment.onDetailLoaded(info);
    }
}
