/*
 * Receives the question detail loaded for TeacherQuestionDetailActivity and fills its views: the
 * HTML content with answers, the difficulty label, the explanation, the correct answer and the
 * video. Every outcome first dismisses the loading dialog, and an error shows a fetch-failed
 * toast.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ContentFormatter;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.QuestionDetailInfo;

import rx.Subscriber;

class QuestionDetailDisplaySubscriber extends Subscriber {
    final TeacherQuestionDetailActivity activity;

    QuestionDetailDisplaySubscriber(TeacherQuestionDetailActivity teacherQuestionDetailActivity) {
        this.activity = teacherQuestionDetailActivity;
    }

    @Override
    public void onNext(Object o) {
        showQuestionDetail((QuestionDetailInfo) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        this.activity.dismissLoadingDialog();
        ToastUtils.showToast(this.activity.getApplicationContext(), R.string.fetch_failed);
    }

    public void showQuestionDetail(QuestionDetailInfo detailInfo) {
        this.activity.dismissLoadingDialog();
        // A non-zero retcode leaves every view untouched and shows no message.
        if (detailInfo.retcode == 0) {
            // The detail is stored on the activity first because the calls below read their values
            // from activity.questionDetail.
            activity.questionDetail = detailInfo;
            String showContent = ContentFormatter.formatContent(activity.questionDetail.content, activity.questionDetail.answer);
            activity.showHtmlText(activity.questionContent, showContent);
            String[] levels = activity.getResources().getStringArray(R.array.question_level);
            int level = detailInfo.level;
            // level is 1-based into the question_level array. With three entries, levels 1 to 3
            // pick indexes 0 to 2, while 0, negative values or 4 fall back to the unknown-level
            // text.
            if (level > 0 && level - 1 < levels.length) {
                activity.questionLevel.setText(this.activity.getString(R.string.teacher_question_level, levels[level - 1]));
            } else {
                activity.questionLevel.setText(R.string.teacher_unknow_level);
            }
            activity.showHtmlText(activity.questionExplanation, activity.questionDetail.explanation);
            activity.showRightAnswer(activity.questionDetail.answer);
            activity.initVideo(activity.questionDetail.videourl);
        }
    }
}
