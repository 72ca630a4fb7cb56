/*
 * Entry screen for publishing homework, with four tiles: preview homework, daily homework, weike
 * homework and test paper. The preview and test-paper tiles first read the saved textbook choice
 * from the "book_info" preference. When that choice is missing or incomplete they open
 * TextBookSynchroActivity to pick one; otherwise they go straight to the textbook tree or to the
 * test-paper screen. The isLesson extra decides whether a back button is shown, and whether the
 * status bar is padded; the preview tile also passes it on.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.util.ActivityUtils;

public class PublishHomeworkActivity extends BaseActivity implements View.OnClickListener{


    private View previewView;//预习作业
    private View dayView;//日常作业
    private View weikeView;//微课作业
    private View testPaperView;//试卷
    private boolean isLesson;
    private TextView titleView;
    private String subjectName;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_publish_homework;
    }

    @Override
    protected void initData() {
        isLesson = getIntent().getBooleanExtra("isLesson", false);
    }

    @Override
    protected void initListeners() {
        ImageView backView = (ImageView) findViewById(R.id.teacher_title_back_img);
        // With isLesson, the back button is shown and no status-bar padding is added. Otherwise
        // the back button is gone and the layout is padded by the status bar height.
        if(isLesson) {
            backView.setVisibility(View.VISIBLE);
            setStatusBarHeight(0);
            backView.setOnClickListener(new PublishHomeworkCloseListener(this));
        } else {
            backView.setVisibility(View.GONE);
            setStatusBarHeight(ActivityUtils.getStatusBarHeight(this));
        }
        titleView = ((TextView) findViewById(R.id.teacher_title_content));
        titleView.setText(R.string.publish_resource_homework);
    }

    @Override
    protected void initViews() {
        previewView = findViewById(R.id.view_preview_homework);
        previewView.setOnClickListener(this);
        dayView = findViewById(R.id.view_day_homework);
        dayView.setOnClickListener(this);
        weikeView = findViewById(R.id.view_weike_homework);
        weikeView.setOnClickListener(this);
        testPaperView = findViewById(R.id.view_test_paper);
        testPaperView.setOnClickListener(this);

        subjectName = AppConfig.getLoginResponse().subjectname;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_preview_homework:
                // Expected as four comma-separated parts: version, grade and volume IDs, then a
                // title that is passed on. The value is empty when nothing was ever saved.
                String bookInfoStr = PreferenceUtils.getString2(getApplicationContext(),
                        "book_info",  "");
                Intent intent = new Intent();
                if (TextUtils.isEmpty(bookInfoStr)) {
                    intent.setClass(this, TextBookSynchroActivity.class);
                } else {
                    String[] strVersionInfo = bookInfoStr.split(",");
                    // Anything other than exactly four parts sends the teacher to pick a textbook.
                    // A title that itself contains a comma splits into five parts and is treated
                    // as unset.
                    if(4 != strVersionInfo.length){
                        intent.setClass(this, TextBookSynchroActivity.class);
                    } else {
                        // Each ID part must be a plain integer. Integer.valueOf throws
                        // NumberFormatException for anything else, and nothing here catches it.
                        Integer mVersionID = Integer.valueOf(strVersionInfo[0]);
                        Integer mGradeID = Integer.valueOf(strVersionInfo[1]);
                        Integer mVolumeID = Integer.valueOf(strVersionInfo[2]);
                        // A zero in any ID counts as no choice. For example, "3,7,1,T" opens the
                        // tree with versionID 3, gradeID 7 and volumeID 1, while "3,0,1,T" goes to
                        // TextBookSynchroActivity. Comparing with an int literal unboxes each
                        // Integer, so this compares values.
                        if (mVersionID == 0 || mGradeID == 0 || mVolumeID == 0) {
                            intent.setClass(this, TextBookSynchroActivity.class);
                        } else {
                            intent.setClass(this, TeacherVersionTextBookTreeActivity.class);
                            intent.putExtra("versionID", mVersionID);
                            intent.putExtra("gradeID", mGradeID);
                            intent.putExtra("volumeID", mVolumeID);
                            intent.putExtra("title", strVersionInfo[3]);
                        }
                    }
                }
                // Set on every route, so both the picker and the tree receive isLesson and the
                // preview flag.
                intent.putExtra("isLesson", isLesson);
                //标识是不是老师端点击预习作业
                intent.putExtra("isPreview", true);
                startActivity(intent);
                break;
            case R.id.view_day_homework:
                // Daily homework skips the textbook check and opens question selection with
                // "daily" set.
                Intent intentDay = new Intent(this, TeacherSelectQuestionActivity.class);
                intentDay.putExtra("daily", true);
                startActivity(intentDay);
                break;
            case R.id.view_weike_homework:
                startActivity(new Intent(this, TeacherWeikeHomeworkActivity.class));
                break;
            case R.id.view_test_paper:
                String bookInfoStr2 = PreferenceUtils.getString2(getApplicationContext(), "book_info", "");
                Intent intentPaper = new Intent();
                // The test-paper flag is sent on every route. "startpublish" is added only when
                // the teacher must pick a textbook first.
                intentPaper.putExtra("testpaper", true);
                if (TextUtils.isEmpty(bookInfoStr2)) {
                    intentPaper.setClass(this, TextBookSynchroActivity.class);
                    intentPaper.putExtra("startpublish", true);
                } else {
                    String[] strVersionInfo = bookInfoStr2.split(",");
                    if(4 != strVersionInfo.length){
                        intentPaper.setClass(this, TextBookSynchroActivity.class);
                        intentPaper.putExtra("startpublish", true);
                    } else {
                        Integer mVersionID = Integer.valueOf(strVersionInfo[0]);
                        Integer mGradeID = Integer.valueOf(strVersionInfo[1]);
                        Integer mVolumeID = Integer.valueOf(strVersionInfo[2]);
                        if (mVersionID == 0 || mGradeID == 0 || mVolumeID == 0) {
                            intentPaper.setClass(this, TextBookSynchroActivity.class);
                            intentPaper.putExtra("startpublish", true);
                        } else {
                            // With a valid saved choice the test-paper screen opens directly; it
                            // receives only the testpaper flag, not the IDs.
                            intentPaper.setClass(this, TestPaperActivity.class);
                        }
                    }
                }
                startActivity(intentPaper);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
