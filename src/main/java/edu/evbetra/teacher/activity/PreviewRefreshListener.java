/*
 * Restores the most recently deleted preview question: it saves the first entry of
 * deletedQuestions back to the database, reloads all preview questions and rebuilds the screen's
 * list for the current mode. It then scrolls to the restored question and updates the recover
 * button.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;

import java.util.ArrayList;
import java.util.List;

class PreviewRefreshListener implements View.OnClickListener {
    final TeacherPreviewHomeworkActivity activity;
    PreviewRefreshListener(TeacherPreviewHomeworkActivity activity1){
        activity=activity1;
    }
    @Override
    public void onClick(View v) {
        // deletedQuestions must not be empty; index 0 is the newest deletion, because
        // QuestionDeleteListener inserts at the front.
        TeacherDatabase.getInstance().insertPreviewQuestions(activity.deletedQuestions.subList(0, 1));
        QuestionDetailInfo q = null;
        q = activity.deletedQuestions.get(0);
        List<QuestionDetailInfo> questions = TeacherDatabase.getInstance().getPreviewQuestions();
        List<QuestionDetailInfo> lessonquestions = new ArrayList<>();
        //去除一课一练模式
        int i = 0;
        // Matching below uses type plus id on the filtered list; i stops at the restored
        // question's index, or at that list's size if absent, and is then used to scroll.
        for (i = 0; i < questions.size(); i++) {
            // taskTypeLesson 3 marks lesson questions: preview mode shows only those, and
            // otherwise they are removed from the list.
            if (questions.get(i).taskTypeLesson == 3) {
                lessonquestions.add(questions.get(i));
            }
        }
        // The entry is removed only after it has been saved and kept as q.
        activity.deletedQuestions.remove(0);
        activity.questions.clear();
        if (activity.previewMode) {
            activity.questions.addAll(lessonquestions);
        } else {
            // 去除一课一练数据
            questions.removeAll(lessonquestions);
            activity.questions.addAll(questions);
        }
        // The list just filled is replaced by getFilteredQuestions' result, and that result is
        // what the adapter shows.
        activity.questions = activity.getFilteredQuestions();
        activity.adapter.setQuestions(activity.questions);
        for (i = 0; i < activity.questions.size(); i++) {
            if (activity.questions.get(i).type.equals(q.type)
                    && activity.questions.get(i).id == q.id) {
                break;
            }
        }
        activity.listView.setSelection(i);
        activity.updateRecoverButton();
    }
}
