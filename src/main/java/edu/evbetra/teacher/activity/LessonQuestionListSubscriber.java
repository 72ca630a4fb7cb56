/*
 * Builds a one-key lesson's question list from the server reply. On success, questions under the
 * "choice" key come first. They are followed by the questions filed under each question type's id
 * in the cached login response, in type order, except the type named as the choice question. Every
 * question gets its type string and taskTypeLesson 1, then the whole list goes to the adapter.
 * Errors and nonzero codes show a fetch failure toast.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.OneYjLessonsDetailInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * get one-key-lesson information subscriber
 */
class LessonQuestionListSubscriber extends Subscriber {

    final TeacherLessonQuestionListActivity activity;

    LessonQuestionListSubscriber(TeacherLessonQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_yjlessons_failed);
    }

    @Override
    public void onNext(Object oneYjLessonsDetailInfo) {
        handleLessonDetail((OneYjLessonsDetailInfo) oneYjLessonsDetailInfo);
    }

    public void handleLessonDetail(OneYjLessonsDetailInfo lessonsDetailInfo) {
        activity.dismissLoadingDialog();
        if (lessonsDetailInfo.retcode != 0) {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_yjlessons_failed);
        } else {
            List<OneYjLessonsDetailInfo.QuestionList> questionLists = new ArrayList<>();
            // Choice questions come from the fixed key "choice"; the loop below skips the type
            // whose name matches the choice question string, so choice questions are taken only
            // from here.
            if (lessonsDetailInfo.questions.containsKey("choice")) {
                OneYjLessonsDetailInfo.Questions questions = lessonsDetailInfo.questions.get("choice");
                if (questions != null && questions.questionlist != null) {
                    for (OneYjLessonsDetailInfo.QuestionList q : questions.questionlist) {
                        q.type = "choice";
                        q.taskTypeLesson = 1;
                        questionLists.add(q);
                    }
                }
            }
            for (QestionType.Item item : AppConfig.getLoginResponse().question_type.data) {
                if (lessonsDetailInfo.questions.containsKey(item.id + "") && !item.name.equals(activity.getString(R.string.choice_question))) {
                    OneYjLessonsDetailInfo.Questions questions = lessonsDetailInfo.questions.get(item.id + "");
                    if (questions.questionlist != null) {
                        for (OneYjLessonsDetailInfo.QuestionList q: questions.questionlist) {
                            // Example: a type with id 5 has its questions under the key "5", and
                            // each of them gets type "5".
                            q.type = item.id + "";
                            q.taskTypeLesson = 1;
                            questionLists.add(q);
                        }
                    }
                }
            }
            activity.questionAdapter.setQuestions(questionLists);
        }
    }
}
