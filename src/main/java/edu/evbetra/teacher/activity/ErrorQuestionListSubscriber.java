/*
 * Handles the server's list of wrong questions. On success with items, it records the fetch time,
 * clears each item's selection, derives each type string and replaces the activity's
 * errorQuestions. It then shows at most the first 20 in the adapter and saves the whole list to
 * the local database on a separate thread. Errors and empty lists only hide the loading dialog and
 * show a toast.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.log.Logger;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ErrorQuestionDetailInfo;
import edu.evbetra.teacher.model.WrongQuestionListInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * get server error questions subscriber
 */
class ErrorQuestionListSubscriber extends Subscriber {

    final TeacherErrorQuestionActivity activity;

    ErrorQuestionListSubscriber(TeacherErrorQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_error_question_failed);
    }

    @Override
    public void onNext(Object wrongQuestionListInfo) {
        handleQuestionList((WrongQuestionListInfo) wrongQuestionListInfo);
    }

    public void handleQuestionList(WrongQuestionListInfo wrongQuestionListInfo) {
        activity.dismissLoadingDialog();
        // A nonzero retcode hides the dialog but shows no message and leaves the list unchanged.
        if (wrongQuestionListInfo.retcode == 0) {
            if (wrongQuestionListInfo.retlist.size() == 0) {
                Toast.makeText(activity.getApplicationContext(), R.string.have_no_data_moment, Toast.LENGTH_SHORT).show();
            } else {
                Logger.info("TeacherErrorQuestionActivity", wrongQuestionListInfo.toString());
                // The fetch time is stored only when the server returned at least one question.
                PreferenceUtils.putLong(activity.getApplicationContext(), UiConstants.PrefKeys.fetchErrorQuestionListTime, System.currentTimeMillis());
                List<ErrorQuestionDetailInfo> questions = new ArrayList<>();
                for (ErrorQuestionDetailInfo question : wrongQuestionListInfo.retlist) {
                    question.isSelected = false;
                    // Example: questiontype 1 becomes "choice", while questiontype 3 becomes "3".
                    if (question.questiontype == 1) {
                        question.type = "choice";
                    } else {
                        question.type = String.valueOf(question.questiontype);
                    }
                    questions.add(question);
                }
                // preload data to local memory
                activity.errorQuestions.clear();
                activity.errorQuestions.addAll(questions);
                // With 45 questions, items 0 to 19 are appended now and the rest stay in
                // errorQuestions; subList is a view backed by errorQuestions.
                if (activity.errorQuestions.size() > 20) {
                    activity.adapter.appendQuestions(activity.errorQuestions.subList(0, 20));
                } else {
                    activity.adapter.appendQuestions(activity.errorQuestions);
                }
                // ErrorQuestionSaveThread recreates the error table and inserts this list, so the
                // database write runs off the calling thread.
                new ErrorQuestionSaveThread(this, questions).start();
            }
        }
    }
}
