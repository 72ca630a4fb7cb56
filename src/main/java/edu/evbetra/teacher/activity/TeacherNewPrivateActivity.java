/*
 * Hosts a two-tab screen where the left tab shows a paper list fragment and the right tab an
 * upload fragment, both in one container. readIntentExtras copies the launch extras into fields,
 * and switchFragment passes the same keys on as arguments to each fragment it creates, so the
 * fragments see the values the activity was started with. initContent picks the starting tab from
 * the "upload" extra, wires both tabs to onClick, and registers a receiver that closes the
 * activity when an upload-success broadcast arrives; onDestroy unregisters it. A fragment is
 * created at most once per class and afterwards only shown or hidden.
 */
package edu.evbetra.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseActivity2;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.fragment.PaperListFragment;
import edu.evbetra.teacher.fragment.UploadFragment;

public class TeacherNewPrivateActivity extends BaseActivity2 implements View.OnClickListener {
    private TextView leftTab;
    private TextView rightTab;
    private PaperListFragment paperFragment;
    private UploadFragment uploadFragment;  //上传作业
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private int versionId;
    private int gradeId;
    private int volumeId;
    private String chapter;
    private String selfValue;
    private boolean isLesson;
    private String treeId;
    private int rootId;
    private boolean isClasswork;
    private UploadSuccessReceiver uploadReceiver;
    private boolean isUpload;

    /**
     * Shifts the left tab right and the right tab left by the same pixel offset, so the two labels
     * move toward each other by one dimension unit.
     */
    private void initTabs() {
        leftTab = (TextView) findViewById(R.id.tv_left);
        rightTab = (TextView) findViewById(R.id.tv_right);

        int translation = getResources().getDimensionPixelOffset(R.dimen.dimen_dp_1);
        leftTab.setTranslationX(1.f * translation);
        rightTab.setTranslationX(-1.f * translation);
    }

    /**
     * Does nothing when the visible fragment already has the requested class's simple name.
     * Otherwise it looks for a fragment tagged with that name: if found it is shown; if not, one
     * is built by reflection with the activity's extras as arguments and added to resourceId.
     * Either way the previously visible fragment is hidden in the same transaction and
     * currentFragment moves to the new one. Reflection failures are only printed, and the screen
     * stays as it was.
     */
    private void switchFragment(int resourceId, Class<? extends Fragment> clazz) {
        if (currentFragment == null || !currentFragment.getClass().getSimpleName().equals(clazz.getSimpleName())) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            try {
                Fragment fragment = fragmentManager.findFragmentByTag(clazz.getSimpleName());
                if (fragment != null) {
                    transaction.show(fragment);
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    currentFragment = fragment;
                } else {
                    fragment = clazz.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt("versionID", versionId);
                    bundle.putInt("gradeID", gradeId);
                    bundle.putInt("volumeID", volumeId);
                    bundle.putString("chapter", chapter);
                    bundle.putString("self", selfValue);
                    bundle.putBoolean("isLesson", isLesson);
                    bundle.putString("treeidvalue", treeId);
                    bundle.putInt("rootid", rootId);
                    bundle.putBoolean("classwork", isClasswork);
                    fragment.setArguments(bundle);
                    // Tagging with the simple name is what lets findFragmentByTag return this
                    // instance on later switches instead of adding a second copy.
                    transaction.add(resourceId, fragment, clazz.getSimpleName());
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    currentFragment = fragment;
                }
                transaction.commit();

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After each call exactly one of the two tabs is in the activated state, which is what marks
     * it as selected.
     */
    private void setTabSelected(View newTab, View oldTab) {
        ViewCompat.setActivated(newTab, true);
        ViewCompat.setActivated(oldTab, false);
    }

    private void initFragments() {
        uploadFragment = new UploadFragment();
        paperFragment = new PaperListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_new_private;
    }

    @Override
    protected void initContent() {
        initTabs();
        initFragments();
        // The starting tab follows the "upload" extra, which defaults to false, so without it the
        // paper list is shown first.
        if (isUpload) {
            switchFragment(R.id.container, UploadFragment.class);
            setTabSelected(rightTab, leftTab);

        } else {
            switchFragment(R.id.container, PaperListFragment.class);
            setTabSelected(leftTab, rightTab);
        }
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);

        // onDestroy unregisters this same instance, so the field must keep it for the activity's
        // whole life.
        uploadReceiver = new UploadSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UploadSuccessReceiver.ACTION_UPLOAD_SUCCESSFULL);
        registerReceiver(uploadReceiver,intentFilter);
    }

    @Override
    protected void bindBackButton() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void readIntentExtras() {
        // switchFragment relies on the fragmentManager set here, so this must run before any tab
        // switch. Missing int extras become 0, booleans false and strings null, and all are
        // forwarded unchanged to newly created fragments.
        fragmentManager = getSupportFragmentManager();
        versionId = getIntent().getIntExtra("versionID", 0);
        gradeId = getIntent().getIntExtra("gradeID", 0);
        volumeId = getIntent().getIntExtra("volumeID", 0);
        chapter = getIntent().getStringExtra("chapter");
        selfValue = getIntent().getStringExtra("self");
        isLesson = getIntent().getBooleanExtra("isLesson", false);
        treeId = getIntent().getStringExtra("treeidvalue");
        rootId = getIntent().getIntExtra("rootid", 0);
        isClasswork = getIntent().getBooleanExtra("classwork", false);
        isUpload = getIntent().getBooleanExtra("upload",false);
    }

    @Override
    public void onClick(View v) {
        // Only the two tabs are given this listener, so one of the cases always sets
        // fragmentClass.
        Class<? extends Fragment> fragmentClass = null;
        switch (v.getId()) {
            case R.id.tv_left:
                setTabSelected(leftTab, rightTab);
                fragmentClass = PaperListFragment.class;
                break;
            case R.id.tv_right:
                setTabSelected(rightTab, leftTab);
                fragmentClass = UploadFragment.class;
                break;
        }
        switchFragment(R.id.container, fragmentClass);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(uploadReceiver);
        super.onDestroy();
    }

    /**
     * Finishes the enclosing activity when a broadcast with the upload-success action arrives; the
     * action check ignores any other intent delivered here.
     */
    class UploadSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(ACTION_UPLOAD_SUCCESSFULL.equals(intent.getAction())) {
                TeacherNewPrivateActivity.this.finish();
            }
        }

        private static final String ACTION_UPLOAD_SUCCESSFULL = "upLoadSuccess";
    }
}
