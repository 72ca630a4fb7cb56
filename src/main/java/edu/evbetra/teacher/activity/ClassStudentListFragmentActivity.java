/*
 * Shows the student list of one class group by hosting ClassGroupFragment in R.id.container.
 * initViews reads the groupid and groupname extras, sets the title and wires the back and edit
 * buttons. initStatusBar then adds the fragment with groupid as its argument.
 */
package edu.evbetra.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseNoActionBarActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.analysis.ClassGroupFragment;
import edu.evbetra.teacher.util.ActivityUtils;

/**
 * Description: 班级信息下的班级群组列表的主界面activity
 */
public class ClassStudentListFragmentActivity extends BaseNoActionBarActivity {

    private TextView titleConfirm;
    private FragmentManager fragmentManager;
    long groupId;
    String groupName;

    /**
     * The colour argument is ignored; ActivityUtils.applyStatusBarStyle sets the status bar style
     * instead.
     */
    @Override
    protected void setStatusBarColor(int statusColor) {
        ActivityUtils.applyStatusBarStyle(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_student_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new StudentListCloseListener(this));
        titleConfirm = (TextView) findViewById(R.id.teacher_title_confirm);
        titleConfirm.setText(R.string.lesson_edit);
        // Defaults to 0 when the extra is missing; the fragment receives the value as is.
        groupId = getIntent().getLongExtra("groupid", 0);
        groupName = getIntent().getStringExtra("groupname");
        ((TextView) findViewById(R.id.teacher_title_content)).setText(groupName);
        // The edit button, labelled with lesson_edit, is handled by GroupTreeClickListener.
        titleConfirm.setOnClickListener(new GroupTreeClickListener(this));
        setStatusBarHeight(ActivityUtils.getStatusBarHeight(this));

        fragmentManager = getSupportFragmentManager();

    }

    @Override
    protected void initStatusBar() {
        // Needs groupId and fragmentManager from initViews. Adds a fragment to the
        // container only when none is present there yet.
        if (fragmentManager.findFragmentById(R.id.container) != null) {
            return;
        }
        ClassGroupFragment fragment = new ClassGroupFragment();
        Bundle args = new Bundle();
        args.putLong("groupid", groupId);
        fragment.setArguments(args);
        fragmentManager.beginTransaction().add(R.id.container,fragment).commit();
    }
}
