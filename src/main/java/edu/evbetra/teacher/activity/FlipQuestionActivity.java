/*
 * Shows a task's questions in a swipeable pager, one FlipQuestionFragment per question, driven by
 * a QuestionFlow read from the launching intent. initViews reads the flow, task type and result
 * source, and initStatusBar and initData dereference the flow, so they rely on it being set first.
 * The adapter builds fragments on demand and keeps weak references to them by position. The
 * activity uses the adapter to turn auto-rotation on only for the current fragment and off for its
 * two neighbours. Configuration changes switch the current fragment between fullscreen landscape
 * and framed portrait, and a RESULT_OK from a child screen is passed back before this one
 * finishes.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseNoActionBarActivity;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.analysis.FlipQuestionFragment;
import edu.evbetra.teacher.util.ActivityUtils;
import edu.evbetra.teacher.util.QuestionFlow;
import edu.evbetra.teacher.view.CustomViewPager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlipQuestionActivity extends BaseNoActionBarActivity {

    /**
     * Custom pager whose setNoScroll blocks swiping while a video is fullscreen in landscape.
     */
    private CustomViewPager viewPager;
    private View titleLayout;

    private int taskType;

    /**
     * The fragment that configuration and back-press handling act on; it is assigned in
     * initStatusBar and used without a null check in onConfigurationChanged.
     */
    FlipQuestionFragment currentFragment;
    FlipPagerAdapter pagerAdapter;
    QuestionFlow control;
    private String resultFrom;

    @Override protected int getLayoutId() {
        return R.layout.activity_flip_question;
    }

    @Override protected void setStatusBarColor(int resId) {
        ActivityUtils.applyStatusBarStyle(this);
    }

    @Override protected void initStatusBar() {
        setStatusBarHeight(ActivityUtils.getStatusBarHeight((Context) this));
        titleLayout = findViewById(R.id.teacher_title_layout);

        // setup question pager
        viewPager = (CustomViewPager) findViewById(R.id.vp_question);
        // The flow, task type and result source come from initViews, which has to have run already
        // because control is dereferenced here.
        pagerAdapter = new FlipPagerAdapter(getSupportFragmentManager(), control, taskType, resultFrom);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(control.getInitialPosition());

        // The lookup goes through the flow's current position, not the pager's item, and returns
        // the cached fragment if its weak reference is still alive, otherwise a newly built one.
        currentFragment = pagerAdapter.getOrCreateFragment(control.getCurrentPosition());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every fragment from getOrCreateFragment comes back with auto-rotation disabled, so it is
        // switched on here for the current one only, after the activity itself has been locked to
        // portrait.
        currentFragment.enableAutoRotation();
        hideActionBar();

        summaryView = (TextView) findViewById(R.id.tv_question_summary);
        typeIcon = (ImageView) findViewById(R.id.iv_icon_question_type);
        updateTypeLabel();
        viewPager.addOnPageChangeListener(new FlipQuestionPageListener(this));
    }

    /**
     * Disables auto-rotation on the fragments before and after the current position, building them
     * if they are not cached. At the first or last question the out-of-range neighbour is null,
     * which the checks below allow for.
     */
    final void hideActionBar() {
        FlipQuestionFragment pre = pagerAdapter.getOrCreateFragment(control.getCurrentPosition() - 1);
        FlipQuestionFragment next = pagerAdapter.getOrCreateFragment(control.getCurrentPosition() + 1);
        if (pre != null) {
            pre.disableAutoRotation();
        }
        if (next != null) {
            next.disableAutoRotation();
        }
    }

    // if turned to horizontal, then start fullscreen
    // if turned to vertical, exit from fullscreen
    @Override public void onConfigurationChanged(Configuration newConfig) {
        // Without a loaded video the screen is forced back to portrait, and portrait is written
        // into the configuration passed up, so no fullscreen switch happens.
        if (!currentFragment.isVideoLoaded()) {
            newConfig.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onConfigurationChanged(newConfig);
        } else {
            super.onConfigurationChanged(newConfig);
            // Landscape hides the status bar padding, title and indicator and makes the fragment
            // fullscreen; portrait restores them using the measured status bar height.
            currentFragment.setFullscreenAllowed(true);
            if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
                //本案例使用的Viewpager,注意判断页面是否允许手动滑动
                //如果Viewpager支持手动滑动,可以通过该方法禁止手动滑动
                viewPager.setNoScroll(true);
                setStatusBarHeight(0);
                titleLayout.setVisibility(View.GONE);
                findViewById(R.id.ll_indicator).setVisibility(View.GONE);
                currentFragment.setFullscreen(true);
            } else {
                viewPager.setNoScroll(false);
                setStatusBarHeight(ActivityUtils.getStatusBarHeight((Context) this));
                titleLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_indicator).setVisibility(View.VISIBLE);
                currentFragment.setFullscreen(false);
            }
        }
    }

    /**
     * In landscape, back leaves fullscreen through the fragment instead of closing the activity;
     * only in portrait does it fall through to the default.
     */
    @Override public void onBackPressed() {
        if (Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation) {
            //切换为竖屏
            if (currentFragment != null) {
                currentFragment.updateFullscreen(false);
            }
        } else {
            super.onBackPressed();
        }
    }

    private TextView summaryView;
    private ImageView typeIcon;

    /**
     * Non-choice types are matched by comparing the type string with each login question-type id
     * turned into a string. If no id matches, the name stays empty and only the counter shows. For
     * example, zero-based index 2 of 10 shows "(3/10)" after the name.
     */
    final void updateTypeLabel() {
        String type = control.getCurrentType();
        if (!"choice".equals(type)) {
            List<QestionType.Item> types = AppConfig.getLoginResponse().question_type.data;
            String typeName = "";
            for (QestionType.Item item : types) {
                if (type.equals(item.id + "")) {
                    typeName = item.name;
                    break;
                }
            }
            summaryView.setText(String.format(typeName + "(%d/%d)", control.getCurrentTypeIndex() + 1, control
                    .getTotalCount()));
            typeIcon.setImageResource(R.drawable.ic_solving_question);
        } else {
            // Choice questions use a string resource that takes the same one-based index and
            // total.
            summaryView.setText(getString(R.string.correct_chosing_question, control.getCurrentTypeIndex() + 1,
                    control.getTotalCount()));
            typeIcon.setImageResource(R.drawable.question_ic_choice);
        }
    }

    @Override protected void initData() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new FlipQuestionCloseListener(this));
        titleView = (TextView) findViewById(R.id.teacher_title_content);
        titleView.setText(control.getTypeName(this));
    }

    TextView titleView;

    @Override protected void initViews() {
        // TASK_TYPE falls back to -1 when the extra is absent; the other two extras are read as
        // given.
        control = (QuestionFlow) getIntent().getSerializableExtra("FLIP_QUESTION_CONTROLER");
        taskType = getIntent().getIntExtra("TASK_TYPE", -1);
        resultFrom = getIntent().getStringExtra("result_from");
    }

    /**
     * Any child result of RESULT_OK, whatever the request code, is forwarded without data and
     * closes this screen; other result codes are ignored.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK, null);
            finish();
        }
    }

    static class FlipPagerAdapter extends FragmentStatePagerAdapter {

        private QuestionFlow control;
        /**
         * Weak references let fragments the state adapter has let go be collected; a cleared
         * reference makes the next lookup build a fresh fragment with the same arguments.
         */
        private Map<Integer, WeakReference<FlipQuestionFragment>> fragmentCache;
        private int taskType;
        private String resultFrom;

        @Override public Fragment getItem(int position) {
            return getOrCreateFragment(position);
        }

        public FlipPagerAdapter(FragmentManager fm, QuestionFlow control, int taskType, String resultFrom) {
            super(fm);
            this.control = control;
            fragmentCache = new HashMap<>();
            this.taskType = taskType;
            this.resultFrom = resultFrom;
        }

        public FlipQuestionFragment getOrCreateFragment(int position) {
            FlipQuestionFragment fragment;
            // Positions outside 0 to question count minus one yield null.
            if (position >= 0 && position < control.getQuestionCount()) {
                WeakReference<FlipQuestionFragment> cached = fragmentCache.get(position);
                fragment = cached == null ? null : cached.get();
                if (fragment == null) {
                    // QUESTION_INDEX is converted from this position, while subjectcount takes the
                    // flow's current type index at the moment the fragment is created.
                    Bundle bundle = new Bundle();
                    bundle.putString("qtype", control.getQuestionType(position));
                    bundle.putLong("taskid", control.getTaskId());
                    bundle.putLong("qid", control.getQuestionId(position));
                    bundle.putInt("QUESTION_COUNT", control.getTotalCount());
                    bundle.putInt("QUESTION_INDEX", control.toTypeIndex(position));
                    bundle.putInt("TASK_TYPE", taskType);
                    bundle.putString("result_from", resultFrom);
                    bundle.putInt("subjectcount", control.getCurrentTypeIndex());
                    fragment = new FlipQuestionFragment();
                    fragment.disableAutoRotation();
                    fragment.setArguments(bundle);
                    fragmentCache.put(position, new WeakReference<>(fragment));
                } else {
                    // Cached fragments also get auto-rotation disabled, so getItem calls from the
                    // pager leave it off until the activity enables it again.
                    fragment.disableAutoRotation();
                }
            } else {
                fragment = null;
            }
            return fragment;
        }

        @Override public int getCount() {
            return control.getQuestionCount();
        }
    }
}
