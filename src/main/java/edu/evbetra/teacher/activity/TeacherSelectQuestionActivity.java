/*
 * Offers the ways of adding homework questions (by textbook, by knowledge point, from error
 * questions and from private questions), plus a button that opens the preview of questions already
 * chosen. Each choice starts another activity carrying the isLesson and topicid extras received
 * here. onResume reloads the chosen questions from TeacherDatabase each time the screen returns
 * and puts a count on the button. The button stays visible only in daily mode.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class TeacherSelectQuestionActivity extends BaseActivity implements View.OnClickListener {

    private View bookHomeworkView;
    private View pointHomeworkView;
    private View errorHomeworkView;
    private View privateHomeworkView;
    private Button publishButton;
    private boolean isLesson;
    private long topicId;
    /**
     * Daily mode changes the title and the private-question target, and it is the only mode in
     * which the publish button can show.
     */
    private boolean isDaily;
    private List<QuestionDetailInfo> selectedQuestions = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_question;
    }

    @Override
    protected void initData() {
        // Absent extras give isLesson false, topicid -1 and daily false; these are forwarded
        // unchanged to every picker.
        isLesson = getIntent().getBooleanExtra("isLesson", false);
        topicId = getIntent().getLongExtra("topicid", -1);
        isDaily = getIntent().getBooleanExtra("daily", false);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new SelectQuestionCloseListener(this));
        if (isDaily) {
            ((TextView)findViewById(R.id.teacher_title_content)).setText(R.string.add_homework);
        } else {
            ((TextView)findViewById(R.id.teacher_title_content)).setText(R.string.slect_way_publish_homework);
        }
    }

    @Override
    protected void initViews() {
        bookHomeworkView = findViewById(R.id.teacher_book_homework);
        bookHomeworkView.setOnClickListener(this);
        pointHomeworkView = findViewById(R.id.teacher_point_homework);
        pointHomeworkView.setOnClickListener(this);
        errorHomeworkView = findViewById(R.id.teacher_error_homework);
        errorHomeworkView.setOnClickListener(this);
        privateHomeworkView = findViewById(R.id.teacher_private_homework);
        privateHomeworkView.setOnClickListener(this);
        publishButton = (Button)findViewById(R.id.wait_publish_question);
        publishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.teacher_book_homework:
                // saved book info: "versionID,gradeID,volumeID,title"
                String bookInfo = PreferenceUtils.getString2(getApplicationContext(), "book_info", "");
                // The saved book is used only when it splits into exactly four parts and none of
                // the three ids is 0. For example, 3,7,2,Grade Seven opens the tree with versionID
                // 3, gradeID 7 and volumeID 2. An empty value, a title containing a comma, or any
                // zero id opens the textbook picker instead.
                if (TextUtils.isEmpty(bookInfo)) {
                    intent = new Intent(this, TextBookSynchroActivity.class);
                } else {
                    String[] bookMsg = bookInfo.split(",");
                    if (4 != bookMsg.length) {
                        intent = new Intent(this, TextBookSynchroActivity.class);
                    } else {
                        Integer versionID = Integer.valueOf(bookMsg[0]);
                        Integer gradeID = Integer.valueOf(bookMsg[1]);
                        Integer volumeID = Integer.valueOf(bookMsg[2]);
                        if (0 == versionID || 0 == gradeID || 0 == volumeID) {
                            intent = new Intent(this, TextBookSynchroActivity.class);
                        } else {
                            intent = new Intent(this, TeacherVersionTextBookTreeActivity.class);
                            intent.putExtra("versionID", versionID);
                            intent.putExtra("gradeID", gradeID);
                            intent.putExtra("volumeID", volumeID);
                            intent.putExtra("title", bookMsg[3]);
                        }
                    }
                }
                // Both textbook targets receive the same lesson and topic extras.
                intent.putExtra("isLesson",isLesson);
                intent.putExtra("topicid",topicId);
                startActivity(intent);
                break;
            case R.id.teacher_point_homework:
                intent = new Intent(this, TeacherPointPublishActivity.class);
                intent.putExtra("isLesson", isLesson);
                intent.putExtra("topicid", topicId);
                startActivity(intent);
                break;
            case R.id.teacher_error_homework:
                intent = new Intent(this, TeacherErrorQuestionActivity.class);
                intent.putExtra("isLesson", isLesson);
                intent.putExtra("topicid", topicId);
                startActivity(intent);
                break;
            case R.id.teacher_private_homework:
                // The target class is chosen after the extras are set: TeacherPrivateActivity in
                // daily mode, otherwise TeacherTreeItemDetailActivity with self_que.
                intent = new Intent();
                intent.putExtra("isLesson", isLesson);
                intent.putExtra("title",getString(R.string.teacher_private_homework));
                intent.putExtra("self","self_que");
                intent.putExtra("topicid",topicId);
                if (isDaily) {
                    intent.setClass(this, TeacherPrivateActivity.class);
                } else {
                    intent.setClass(this, TeacherTreeItemDetailActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.wait_publish_question :
                intent = new Intent(this, TeacherPreviewHomeworkActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs on every return, so the count follows questions added in the picker screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        selectedQuestions = TeacherDatabase.getInstance().getPreviewQuestions();
        if (selectedQuestions.size() > 0) {
            List<QuestionDetailInfo> lessonQuestions = new ArrayList<>();
            List<QuestionDetailInfo> modularQuestions = new ArrayList<>();
            for (QuestionDetailInfo questionDetailInfo : selectedQuestions) {
                // taskTypeLesson 1 goes to the lesson list and 3 to the modular list; other values
                // go into neither list.
                if (1 == questionDetailInfo.taskTypeLesson) {
                    lessonQuestions.add(questionDetailInfo);
                } else if (3 == questionDetailInfo.taskTypeLesson){
                    modularQuestions.add(questionDetailInfo);
                }
            }
            if (isLesson) {
                // Lesson mode counts only type 1. With none, it hides the button and returns.
                if (lessonQuestions.size() < 1) {
                    publishButton.setVisibility(View.GONE);
                    return;
                }
                publishButton.setVisibility(View.VISIBLE);
                publishButton.setText(getString(R.string.choosed_subject_count, lessonQuestions.size()));
            } else {
                // Outside lesson mode every question except type 3 counts. For example, five
                // questions with two of type 1 and one of type 3 show 2 in lesson mode and 4 here.
                if (selectedQuestions.size() - modularQuestions.size() < 1) {
                    publishButton.setVisibility(View.GONE);
                    return;
                }
                publishButton.setVisibility(View.VISIBLE);
                publishButton.setText(getString(R.string.choosed_subject_count, selectedQuestions.size() - modularQuestions.size()));
            }
        } else {
            publishButton.setVisibility(View.GONE);
        }
        // This check hides the button outside daily mode; the early returns above skip it, but
        // they have already hidden the button.
        if (!isDaily) {
            publishButton.setVisibility(View.GONE);
        }
    }
}
