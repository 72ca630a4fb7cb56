/*
 * Shows one student's header (avatar and class name) and two tabs, homework and weak points, each
 * backed by a fragment. Student id, name, avatar URL and class name arrive as intent extras read
 * in initViews. initData puts the name in the title, and initStatusBar wires the tab group and
 * shows the homework fragment first. Tab changes go through switchFragment, which keeps each
 * fragment once it is added and toggles visibility instead of replacing it.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.main.activity.BaseNoActionBarActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.analysis.ClassStudentWeakFragment;
import edu.evbetra.teacher.analysis.StudentHomeworkFragment;

public class ClassDetailStudentFragmentActivity extends BaseNoActionBarActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private SimpleDraweeView avatarView;
    private TextView classNameView;

    private long studentId;
    private String studentName;
    private String avatarUrl;
    private String className;

    private Fragment currentFragment;
    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_detail_student;
    }


    /**
     * studentName is set in initViews, so this needs initViews to have run first for the title to
     * show the name.
     */
    @Override
    protected void initData() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new ClassDetailFinishListener(this));
        TextView name_view = ((TextView) findViewById(R.id.teacher_title_content));
        name_view.setText(studentName);
    }

    /**
     * A missing suid extra gives 0; the fragmentManager stored here is required by switchFragment.
     */
    @Override
    protected void initViews() {
        Intent intent = getIntent();
        fragmentManager = getSupportFragmentManager();
        studentId = intent.getLongExtra("suid", 0);
        studentName = intent.getStringExtra("sname");
        avatarUrl = intent.getStringExtra("urlimag");
        className = intent.getStringExtra("calssName");
    }

    /**
     * Does more than status-bar work: it finds the header views, registers the tab listener and
     * adds the homework fragment as the first visible page. The avatar and class name keep their
     * layout defaults when the extras are empty.
     */
    @Override
    protected void initStatusBar() {
        avatarView = (SimpleDraweeView) findViewById(R.id.sv_main_class_detail_stulist);
        classNameView = (TextView) findViewById(R.id.tv_main_class_student_class);
        tabGroup = (RadioGroup) findViewById(R.id.rg_one_student);
        tabGroup.setOnCheckedChangeListener(this);
        switchFragment(R.id.vp_main_class_student_content, StudentHomeworkFragment.class);
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageURI(Uri.parse(avatarUrl));
        }
        if (!TextUtils.isEmpty(className)) {
            classNameView.setText(className);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Class<? extends Fragment> fragmentClass = null;
        switch (checkedId) {
            case R.id.rb_homework:
                fragmentClass = StudentHomeworkFragment.class;
                break;
            case R.id.rb_weakpoint:
                fragmentClass = ClassStudentWeakFragment.class;
                break;
            default:
                break;
        }
        switchFragment(R.id.vp_main_class_student_content, fragmentClass);

    }

    /**
     * Fragments are tagged by class simple name, and a request for the fragment already shown
     * returns early. On the first switch to weak points, no ClassStudentWeakFragment tag is found,
     * so the fragment is created with sname and suid arguments, added, and the homework fragment
     * is hidden. Switching back finds StudentHomeworkFragment by tag, shows it and hides the
     * other, so each fragment keeps its state.
     */
    private void switchFragment(int containerViewId, Class<? extends Fragment> fragmentClass) {
        if(currentFragment != null && currentFragment.getClass().getSimpleName().equals(fragmentClass.getSimpleName())){
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass.getSimpleName());
            if (fragment != null) {
                transaction.show(fragment);
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                currentFragment = fragment;
            } else {
                fragment = fragmentClass.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("sname",studentName);
                bundle.putLong("suid",studentId);
                fragment.setArguments(bundle);
                transaction.add(containerViewId, fragment, fragmentClass.getSimpleName());
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                currentFragment = fragment;
            }
            // If newInstance throws, the exception is only printed and nothing is committed, so
            // the current fragment stays shown.
            transaction.commit();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


}
