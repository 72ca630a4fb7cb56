/*
 * Shows one homework's report screen and hosts a sub-fragment in vp_main_class_student_content.
 * parseArguments copies the launch arguments into fields. bindViews then uses taskType and
 * resultFrom to choose which header rows appear and which sub-fragment is shown first. The radio
 * group switches sub-fragments only for task types other than 4 and 5. showFragment reuses
 * fragments found by their class simple name and passes most of the arguments on to new ones.
 */
package edu.evbetra.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.analysis.BaseFragment;
import edu.evbetra.teacher.analysis.DetailByClassFragment;
import edu.evbetra.teacher.analysis.QuestionAnalysisFragment;
import edu.evbetra.teacher.analysis.QuestionSummaryFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own radio-group listener, but it is registered only in the default task-type
 * branch of bindViews.
 */
public class HomeWorkFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup  radioGroup;
    private FragmentManager fragmentManager;
    /**
     * The sub-fragment now visible; showFragment compares against it to skip a repeated selection
     * and hides it when another fragment is shown.
     */
    private Fragment currentFragment;

    private long taskId;
    private String resourceName;
    private long relatedResourceId;
    private double correctRate;
    /**
     * Chooses the layout in bindViews: 5 and 4 get fixed layouts, and any other value gets the
     * radio-group layout. It defaults to 1 when absent.
     */
    private int taskType;

    private TextView homeworkNameView;
    private TextView suggestTimeView;
    private TextView describeView;
    private TextView textValueView;
    private TextView numberValueView;
    private TextView nameValueView;

    private LinearLayout textLayout;
    private LinearLayout numberLayout;
    private LinearLayout nameLayout;
    private LinearLayout describeLayout;
    private LinearLayout suggestLayout;

    private TextView finishView;

    private int suggestTime;
    private String describeText;
    private String correctRadio;
    /**
     * JSON text read only for task type 5, where its name and read_count fields fill the text and
     * number rows.
     */
    private String readContent;
    /**
     * "paper" switches the summary tab to QuestionAnalysisFragment and hides the description and
     * suggested-time rows.
     */
    private String resultFrom;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_work;
    }

    @Override
    protected void parseArguments(Bundle arg) {
        // showFragment relies on this manager, so it must be set before any fragment is shown.
        fragmentManager = getFragmentManager();

        //作业id
        taskId = arg.getLong("taskid", 0);
        //资源名称
        resourceName = arg.getString("RESOURCE_NAME");
        //关联资源id
        relatedResourceId = arg.getLong("RELATED_RESOURCE_ID", 0);
        correctRate = arg.getDouble("CORRECT_RATE", 0);
        taskType = arg.getInt("TASK_TYPE", 1);
        // suggestTime is both displayed and passed on; describeText and readContent are displayed
        // here but not passed to sub-fragments.
        suggestTime = arg.getInt("suggest_time", 0);
        describeText = arg.getString("homework_describe");
        correctRadio = arg.getString("correct_radio");
        readContent = arg.getString("readcontent");
        resultFrom = arg.getString("result_from");

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void bindViews() {
        radioGroup = (RadioGroup)rootView.findViewById(R.id.rg_one_student);
        finishView = (TextView)rootView.findViewById(R.id.tv_finish);
        textLayout = (LinearLayout)rootView.findViewById(R.id.ll_text);
        numberLayout = (LinearLayout)rootView.findViewById(R.id.ll_number);
        nameLayout = (LinearLayout)rootView.findViewById(R.id.ll_name);
        describeLayout = (LinearLayout)rootView.findViewById(R.id.ll_describe);
        suggestLayout = (LinearLayout)rootView.findViewById(R.id.ll_suggest);
        textValueView = (TextView)rootView.findViewById(R.id.tv_text);
        numberValueView = (TextView)rootView.findViewById(R.id.tv_number);
        nameValueView = (TextView)rootView.findViewById(R.id.tv_name);
        homeworkNameView = (TextView)rootView.findViewById(R.id.homework_name);
        suggestTimeView = (TextView)rootView.findViewById(R.id.tv_suggest_time);
        describeView = (TextView)rootView.findViewById(R.id.tv_homework_describe);


        // Type 5 shows the name, number and text rows plus the finish label. The radio group and
        // homework title are hidden, and DetailByClassFragment is shown.
        if (taskType == 5) {
            radioGroup.setVisibility(View.GONE);
            homeworkNameView.setVisibility(View.GONE);
            nameLayout.setVisibility(View.VISIBLE);
            finishView.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.VISIBLE);
            nameValueView.setText(resourceName);
            showFragment(R.id.vp_main_class_student_content, DetailByClassFragment.class);
            try {
                // Malformed JSON is only logged. Missing keys fall back to an empty name and a
                // count of 0 through optString and optInt.
                JSONObject jsonObject = new JSONObject(readContent);
                textValueView.setText(jsonObject.optString("name"));
                numberValueView.setText(jsonObject.optInt("read_count")+"");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (taskType == 4) {
            radioGroup.setVisibility(View.GONE);
            homeworkNameView.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.GONE);
            finishView.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            nameValueView.setText(resourceName);
            homeworkNameView.setText(resourceName);
            showFragment(R.id.vp_main_class_student_content, DetailByClassFragment.class);
        } else {
            // For any other type, the radio tabs drive the content, starting on the summary tab,
            // whose fragment depends on resultFrom.
            radioGroup.setVisibility(View.VISIBLE);
            homeworkNameView.setVisibility(View.VISIBLE);
            finishView.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
            numberLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            homeworkNameView.setText(resourceName);
            radioGroup.setOnCheckedChangeListener(this);
            if ("paper".equals(resultFrom)) {
                showFragment(R.id.vp_main_class_student_content, QuestionAnalysisFragment.class);
            } else {
                showFragment(R.id.vp_main_class_student_content, QuestionSummaryFragment.class);
            }
        }

        // This is applied after the type branch, for every task type.
        if ("paper".equals(resultFrom)) {
            describeLayout.setVisibility(View.GONE);
            suggestLayout.setVisibility(View.GONE);
        } else {
            describeLayout.setVisibility(View.VISIBLE);
            suggestLayout.setVisibility(View.VISIBLE);
            // Appends the min_time string to the number, so 15 is shown followed by that unit
            // text.
            suggestTimeView.setText(String.format("%d%s", suggestTime, getString(R.string.min_time)));
            describeView.setText(describeText);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // rb_homework picks the same class that bindViews used for the first tab, so returning to
        // it reuses the tagged fragment.
        Class<? extends Fragment> fragmentClass = null;
        switch (checkedId) {
            case R.id.rb_homework:
                if ("paper".equals(resultFrom)) {
                    fragmentClass = QuestionAnalysisFragment.class;
                } else {
                    fragmentClass = QuestionSummaryFragment.class;
                }
                break;
            case R.id.rb_weakpoint:
                fragmentClass = DetailByClassFragment.class;
                break;
            default:
                break;
        }
        showFragment(R.id.vp_main_class_student_content, fragmentClass);
    }


    private void showFragment(int layoutId, Class<? extends Fragment> fragmentClass) {
        // Matching by simple name makes reselecting the visible tab a no-op.
        if (currentFragment != null
                && currentFragment.getClass().getSimpleName().equals(fragmentClass.getSimpleName())) return;
        FragmentTransaction ft = fragmentManager.beginTransaction();

        try {
            // Fragments are tagged with their simple class name, so each class is created once and
            // later shown again instead of rebuilt.
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass.getSimpleName());
            if (fragment != null) {
                ft.show(fragment);
                if (currentFragment != null && currentFragment != fragment) {
                    ft.hide(currentFragment);
                }
                currentFragment = fragment;
            } else {
                // newInstance needs a public no-argument constructor. If it fails, the exception
                // is only printed, and nothing is shown or committed.
                fragment = fragmentClass.newInstance();
                // The new fragment gets the same keys this fragment read, except homework_describe
                // and readcontent.
                Bundle arg = new Bundle();
                arg.putLong("taskid", taskId);
                arg.putString("RESOURCE_NAME", resourceName);
                arg.putLong("RELATED_RESOURCE_ID", relatedResourceId);
                arg.putDouble("CORRECT_RATE", correctRate);
                arg.putInt("TASK_TYPE", taskType);
                arg.putInt("suggest_time", suggestTime);
                arg.putString("correct_radio",correctRadio);
                arg.putString("result_from",resultFrom);
                fragment.setArguments(arg);
                ft.add(layoutId,fragment,fragmentClass.getSimpleName());
                if (currentFragment!=null) {
                    ft.hide(currentFragment);
                }
                currentFragment = fragment;
            }
            // A single commit applies the show or add together with the hide.
            ft.commit();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
