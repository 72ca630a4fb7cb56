/*
 * A menu screen for collected homework. Its entries register this activity as their click
 * listener, and onClick opens TeacherCollectionStudentActivity for the students entry or
 * TeacherErrorQuestionActivity for the wrong-question entry. Back is handled by
 * CollectionHomeworkFinishListener.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;

public class TeacherCollectionHomeworkActivity extends BaseActivity implements View.OnClickListener {
    private View studentsView;
    private View taskView;
    private View wrongQuestionView;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_collection_infomation;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initListeners() {
        // The back arrow's listener is given this activity rather than this class handling the
        // click in onClick.
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new CollectionHomeworkFinishListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.tacher_collection);

    }

    @Override
    protected void initViews() {
        studentsView = findViewById(R.id.teacher_collection_students);
        studentsView.setOnClickListener(this);
        taskView = findViewById(R.id.teacher_collection_task);
        taskView.setOnClickListener(this);
        wrongQuestionView = findViewById(R.id.teacher_collection_wrong_question);
        wrongQuestionView.setOnClickListener(this);
    }

    /**
     * Each case starts the next screen without finishing this one, so pressing back returns to
     * this menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_collection_students: {
                Intent i = new Intent(TeacherCollectionHomeworkActivity.this,
                        TeacherCollectionStudentActivity.class);
                startActivity(i);
                break;
            }
            case R.id.teacher_collection_wrong_question: {
                Intent i = new Intent(TeacherCollectionHomeworkActivity.this,
                        TeacherErrorQuestionActivity.class);
                startActivity(i);
                break;
            }
        }
    }
}
