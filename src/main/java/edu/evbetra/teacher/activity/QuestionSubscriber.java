/*
 * Fills the question detail of ClassStudentHomeSubActivity from a OneStudentOneQuestionInfo
 * response. showQuestion renders the content with its answer, the difficulty label and the
 * explanation. It then shows the formatted right answer in a MathJax web view, followed by the
 * video. The answer format depends on a template found among the question types of the login
 * response. A nonzero retcode, a missing question or a network error only closes the dialog and
 * shows the fetch-failed toast.
 */
package edu.evbetra.teacher.activity;

import android.widget.TextView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.library.util.ContentFormatter;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.OneStudentOneQuestionInfo;
import edu.evbetra.teacher.util.CommonUtils;

import java.util.Iterator;

import rx.Subscriber;

class QuestionSubscriber extends Subscriber<OneStudentOneQuestionInfo> {
    final ClassStudentHomeSubActivity activity;

    QuestionSubscriber(ClassStudentHomeSubActivity activity) {
        this.activity = activity;
    }

    public void onCompleted() {
    }

    public void onError(Throwable th) {
        this.activity.dismissLoadingDialog();
        this.activity.showToast(R.string.fetch_homework_failed);
    }

    public void onNext(OneStudentOneQuestionInfo oneStudentOneQuestionInfo) {
        showQuestion(oneStudentOneQuestionInfo);
    }

    public void showQuestion(OneStudentOneQuestionInfo oneStudentOneQuestionInfo) {
        int template;
        // The dialog is closed before the checks, so every onNext path ends it.
        this.activity.dismissLoadingDialog();
        if (oneStudentOneQuestionInfo.retcode != 0 || oneStudentOneQuestionInfo.question == null) {
            this.activity.showToast(R.string.fetch_homework_failed);
            return;
        }
        this.activity.setRichText(this.activity.questionContent, ContentFormatter.formatContent(oneStudentOneQuestionInfo.question.content, oneStudentOneQuestionInfo.question.answer));
        String[] stringArray = this.activity.getResources().getStringArray(R.array.question_level);
        int i = oneStudentOneQuestionInfo.question.level;
        // level is 1-based. With a 5-entry array, level 2 shows entry 1, while 0, negative values
        // and 6 or more show the unknown-level text.
        if (i <= 0 || i - 1 >= stringArray.length) {
            this.activity.questionLevel.setText(R.string.teacher_unknow_level);
        } else {
            TextView textView = this.activity.questionLevel;
            ClassStudentHomeSubActivity classStudentHomeSubActivity = this.activity;
            textView.setText(classStudentHomeSubActivity.getString(R.string.teacher_question_level, new Object[]{stringArray[oneStudentOneQuestionInfo.question.level - 1]}));
        }
        this.activity.setRichText(this.activity.questionExplanation, oneStudentOneQuestionInfo.question.explanation);
        // Look up the answer template of the current question type
        Iterator<QestionType.Item> it = AppConfig.getLoginResponse().question_type.data.iterator();
        while (true) {
            // template is reset to 0 at each pass, so it stays 0 when no type matches, and the
            // break keeps the matched value.
            template = 0;
            if (!it.hasNext()) {
                break;
            }
            QestionType.Item next = it.next();
            // The numeric id is turned into text for comparison, so qtype "3" matches the item
            // with id 3; qtype must not be null.
            if (this.activity.qtype.equals("" + next.id)) {
                template = next.template;
                break;
            }
        }
        CommonUtils.loadHtmlWithMathJax(this.activity.rightAnswerWebView, ContentFormatter.formatAnswer(this.activity.getApplicationContext(), oneStudentOneQuestionInfo.question.answer, this.activity.qtype, template));
        // The video is shown last, using whatever url the question carries.
        this.activity.showVideo(oneStudentOneQuestionInfo.question.videourl);
    }
}
