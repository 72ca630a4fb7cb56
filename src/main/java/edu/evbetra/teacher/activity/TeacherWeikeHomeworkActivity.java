/*
 * Menu screen for micro-lesson homework, with two entries: the teacher's own lessons
 * (TeacherYjLessonsActivity) and shared resources (TeacherResourceActivity). The back image is
 * handled by WeikeHomeworkBackListener, and the title is set in initListeners.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;

/**
 * 作用:微课作业
 */
public class TeacherWeikeHomeworkActivity extends BaseActivity implements View.OnClickListener {

    private View mineView;// 我的微课
    private View shareView;//分享

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_weike_homework;
    }

    /**
     * Nothing comes in through the intent; the screen needs no data before its views are built.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new WeikeHomeworkBackListener(this));

        ((TextView) findViewById(R.id.teacher_title_content)).setText(getString(R.string.weike_homework));
    }

    @Override
    protected void initViews() {
        mineView = findViewById(R.id.view_mine_weike);
        mineView.setOnClickListener(this);
        shareView = findViewById(R.id.view_share_weike);
        shareView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each entry opens its screen on top of this one, so back returns to this menu.
        switch (v.getId()){
            case R.id.view_mine_weike:
                startActivity(new Intent(this, TeacherYjLessonsActivity.class));
                break;
            case R.id.view_share_weike:
                startActivity(new Intent(this, TeacherResourceActivity.class));
                break;
        }
    }


}
