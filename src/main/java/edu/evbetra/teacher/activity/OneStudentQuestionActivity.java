/*
 * Hosts StudentQuestionFragment for one student's answer to one question, under a title bar.
 * initData copies the launching Intent's extras, under the same keys, into a Bundle. initStatusBar
 * later hands that Bundle to the fragment and places the fragment in R.id.container. In landscape,
 * Back leaves the fragment's fullscreen mode instead of closing. A RESULT_OK from a started screen
 * is passed up and closes this screen too.
 */
package edu.evbetra.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import edu.evbetra.main.activity.TeacherTitleActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.analysis.StudentQuestionFragment;

public class OneStudentQuestionActivity extends TeacherTitleActivity{

    private StudentQuestionFragment fragment;
    private Bundle arguments;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_student_question;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        arguments = new Bundle();
        // Absent numeric extras default to 0 and the flag to false; the fragment receives these
        // defaults unchanged.
        long taskid = intent.getLongExtra("taskid", 0);
        String qtype = intent.getStringExtra("qtype");
        long qid = intent.getLongExtra("qid", 0);
        long studentId = intent.getLongExtra("STUDENT_ID", 0);
        int questionCount = intent.getIntExtra("QUESTION_COUNT", 0);
        int subjectcount = intent.getIntExtra("subjectcount", 0);
        title = intent.getStringExtra("title");
        final int questionIndex = intent.getIntExtra("QUESTION_INDEX", 0);
        boolean isFlagFrom = intent.getBooleanExtra("isFlagFrom", false);
        String resultFrom = intent.getStringExtra("result_from");

        arguments.putLong("taskid", taskid);
        arguments.putString("qtype", qtype);
        arguments.putLong("qid", qid);
        arguments.putLong("STUDENT_ID", studentId);
        arguments.putInt("QUESTION_COUNT", questionCount);
        arguments.putInt("QUESTION_INDEX", questionIndex);
        arguments.putString("title", title);
        arguments.putBoolean("isFlagFrom", isFlagFrom);
        // The student list is copied as is, and stays null in the Bundle when the caller sent
        // none.
        arguments.putSerializable("student_list", getIntent().getSerializableExtra("student_list"));
        arguments.putString("result_from", resultFrom);
        arguments.putInt("subjectcount", subjectcount);
        // The title comes from the extras, so the title bar is set up once they are read.
        initListeners();
    }

    @Override
    protected void initViews() {
    }

    private void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new OneStudentQuestionCloseListener(this));
        ((TextView)findViewById(R.id.teacher_title_content)).setText(title);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // The fragment is created once and reused if this runs again; replace swaps out whatever
        // already sits in the container.
        if (fragment == null) fragment = new StudentQuestionFragment();
        // Relies on initData having built arguments; if the field is still null, the fragment gets
        // no arguments.
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        if (this.getSupportActionBar() != null) this.getSupportActionBar().hide();
    }

    @Override
    public void onBackPressed() {
        Configuration configuration = getResources().getConfiguration();
        // In landscape, Back only calls setFullscreen(false) on the fragment and does not finish.
        // In portrait it behaves as the default Back.
        if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
            if (fragment != null) fragment.setFullscreen(false);
        } else super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open. RESULT_OK is forwarded without data and
        // this screen finishes, so the result keeps travelling up the chain of screens.
        if (Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, null);
            this.finish();
        }
    }
}
