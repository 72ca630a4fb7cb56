/*
 * Receives the knowledge tags of a question. When the reply succeeds and holds at least one entry,
 * it looks up the matching knowledge items in the local TeacherDatabase and stores them as the
 * activity's weaknessContents. Errors go to the shared UiErrorSubscriber handling.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionKnowledgeInfo;

class KnowledgeTagSubscriber extends TeacherCheckWritenHomeWorkActivity.UiErrorSubscriber {

    private TeacherCheckWritenHomeWorkActivity activity;

    KnowledgeTagSubscriber(TeacherCheckWritenHomeWorkActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onNext(Object o) {
        QuestionKnowledgeInfo knowledgeInfo = (QuestionKnowledgeInfo) o;
        handleKnowledge(knowledgeInfo);
    }

    public void handleKnowledge(QuestionKnowledgeInfo knowledgeInfo) {
        if (knowledgeInfo.retcode == 0 && knowledgeInfo.ktags != null && knowledgeInfo.ktags.size() > 0) {
            // Only the tag list of the first entry is used.
            activity.weaknessContents = TeacherDatabase.getInstance().queryKnowledge(knowledgeInfo.ktags.get(0).ktags);
        }
    }
}
