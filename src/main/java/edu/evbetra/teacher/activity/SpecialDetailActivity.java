/*
 * Shows one special topic in three tabs, video, knowledge list and subject, each a fragment given
 * the fetched topic detail. initViews reads the topic id and title from the intent and the subject
 * id from the login response; initStatusBar then wires the tab group and requests the detail under
 * the tag "subjectId=id", so it needs those fields set first. Tab changes show nothing until
 * detailInfo is non-null. Back clears the default preview questions in the database and the cached
 * special knowledge and video in AppConfig.
 */
package edu.evbetra.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseNoActionBarActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.analysis.SpecialKnowledgeListFragment;
import edu.evbetra.teacher.analysis.SpecialSubjectFragment;
import edu.evbetra.teacher.analysis.SpecialVideoFragment;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.SpecialDetailInfo;
import edu.evbetra.teacher.model.SpecialDetailInput;
import edu.evbetra.teacher.network.ApiClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 由专题首页跳转
 */
public class SpecialDetailActivity extends BaseNoActionBarActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Null until the topic detail is assigned; while it is null tab changes are ignored.
     */
    SpecialDetailInfo detailInfo;
    private FragmentManager fragmentManager;
    /**
     * The shown fragment, compared by class name so reselecting its tab does nothing.
     */
    private Fragment currentFragment;
    private RadioGroup radioGroup;
    private String id;
    private long subjectId;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_specail_detail;
    }

    @Override
    protected void initViews() {
        fragmentManager = getSupportFragmentManager();

        id = getIntent().getStringExtra("id");
        subjectId = AppConfig.getLoginResponse().subjectid;
        title = getIntent().getStringExtra("title");

    }

    @Override
    protected void initData() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new LogoutClickListener(this));
        TextView text = (TextView) findViewById(R.id.teacher_title_content);
        text.setText(title);
    }

    @Override
    protected void initStatusBar() {
        radioGroup = (RadioGroup) findViewById(R.id.rg_one_student);
        radioGroup.setOnCheckedChangeListener(this);
        hideActionBar();
    }

    private void hideActionBar() {
        SpecialDetailInput input = new SpecialDetailInput();
        input.action = "get";
        // The tag joins subject id and topic id with "=", e.g. subject 3 and id "17" give "3=17".
        input.topic_structs_tag = subjectId + "=" + id;
        // Fetched on the io scheduler, delivered on the main thread and unsubscribed on DESTROY.
        ApiClient.getService().getSpecialTopicDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SpecialDetailSubscriber(this));
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Class<? extends Fragment> targetFragment = null;
        switch (checkedId) {
            case R.id.rb_video:
                targetFragment = SpecialVideoFragment.class;
                break;
            case R.id.rb_know_list:
                targetFragment = SpecialKnowledgeListFragment.class;
                break;
            case R.id.rb_subject:
                targetFragment = SpecialSubjectFragment.class;
                break;
            default:
                break;
        }
        // Before the detail arrives no fragment is created, since each one needs the data in its
        // arguments.
        if (detailInfo != null) {
            showFragment(R.id.vp_main_class_student_content, targetFragment);
        }
    }

    /**
     * 使用add的方式切换
     */
    void showFragment(int container, Class<? extends Fragment> targetFragment) {
        // Fragments are matched by simple class name, so reselecting the current tab does nothing.
        // Each switch replaces the earlier fragment with a new instance, so the counts it shows are
        // read afresh.
        if (currentFragment == null || !currentFragment.getClass().getSimpleName().equals(targetFragment.getSimpleName())) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            try {
                // newInstance needs a public no-argument constructor; if it fails the stack trace
                // is printed, currentFragment keeps its value and no transaction is committed.
                Fragment fragment = targetFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", detailInfo);
                bundle.putString("title", title);
                fragment.setArguments(bundle);
                // The fragment is tagged with its simple class name, the same key used to detect
                // reselection.
                transaction.replace(container, fragment, targetFragment.getSimpleName());
                currentFragment = fragment;
                transaction.commit();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the shared preview questions and cached special
        // knowledge and video are cleared.
        super.onBackPressed();
        TeacherDatabase.getInstance().deleteDefaultPreviewQuestions();
        AppConfig.setSpecialKnow(null);
        AppConfig.setSpecialVideo(null);
    }
}
