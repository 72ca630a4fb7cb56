/*
 * Shows one student's diagnosis for a task. It reads the student, task and class ids from the
 * launching intent, requests the diagnosis from TeacherApi on an io thread and, when the retcode
 * is zero, fills the screen on the main thread. showSummary fills the score, rank, correct-ratio
 * and time rows, loads the diagnosis HTML into the WebView, and lays out weak points either as
 * tappable tags or on the radar view. showDistribution then splits the class into four score bands
 * drawn on the ring chart. The lists studentInfos, groupedStudents, distributionValues,
 * distributionValueRatios and titlesDistribution all share one band index from 0 to 3, and tapping
 * a ring section swaps that band's students into the grid.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.library.model.WeakItem;
import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.library.view.AnnulusView;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.teacher.view.CircleAnnulusView;
import edu.evbetra.library.view.RaderView;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.model.AnalysisInfo;
import edu.evbetra.teacher.model.NeedCheckInput;
import edu.evbetra.teacher.view.FlowViewGroup;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学情诊断界面
 */

public class DiagnoseAnalysisActivity extends BaseActivity implements View.OnClickListener {

    private WebView wvDiagnose;
    private long studentId;
    /**
     * Boxed from the primitive returned by getLongExtra, so a missing extra becomes -1 here, never
     * null.
     */
    private Long taskId;
    private String studentName;
    private CircleAnnulusView prvProgress;
    private TextView tvScore;
    private TextView tvClassRank;
    private TextView tvOverStepStudent;
    private TextView tvAvgRatio;
    private TextView tvSelfRatio;
    private TextView tvMaxRatio;
    private String resultFrom;
    private TextView tvAvgSpendTime;
    private TextView tvSelfSpendTime;
    private TextView tvMaxSpendTime;

    private DecimalFormat df;
    private AnnulusView avDistribution;
    private InnerGridView gvValues;
    private StudentAdapter studentAdapter;
    private TextView tvDistribution;
    /**
     * Backing list of studentAdapter; it is cleared and refilled in place and never replaced, so
     * the adapter always sees this same instance.
     */
    private List<AnalysisInfo.StudentInfo> studentInfos;
    /**
     * One student list per band, added in the order pass, bad, good, excellent, which matches the
     * order of titlesDistribution.
     */
    private List<List<AnalysisInfo.StudentInfo>> groupedStudents;
    /**
     * Each band's share of all students as a fraction, e.g. 6 of 24 students gives 0.25.
     */
    private List<Double> distributionValueRatios;
    private List<String> titlesDistribution;
    /**
     * Student count per band, in the same band order.
     */
    private List<Integer> distributionValues;
    private long classId;
    private RaderView rvWeak;
    private FlowViewGroup tlWeak;
    private LinearLayout llMore;
    private LinearLayout llNoWeak;
    private ScrollView svContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diagnose_analysis;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The result is delivered through the main-thread scheduler, so it cannot arrive before
        // this method returns, and df below is set before showDistribution uses it.
        loadDiagnosis();
        // Band percentages get one decimal place, so a share of 0.25 is shown as 25.0%.
        df = new DecimalFormat("#.0");
        avDistribution.setOnClickListener(new AnnulusView.OnSectionClickListener() {
            @Override
            public void onClick(int section) {
                // The section is a band index from 0 to 3; the list is refilled in place because
                // the adapter holds this exact list.
                studentInfos.clear();
                studentInfos.addAll(groupedStudents.get(section));
                studentAdapter.notifyDataSetChanged();
                tvDistribution.setText(getString(R.string.distribution_title,
                        titlesDistribution.get(section),
                        df.format(distributionValueRatios.get(section) * 100) + "%",
                        distributionValues.get(section)));
            }
        });
        // Returning true cancels every link navigation inside the diagnosis page, so the loaded
        // HTML stays on screen.
        wvDiagnose.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    @Override
    protected void initListeners(){
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        ((TextView)findViewById(R.id.teacher_title_content)).setText(getText(R.string.diagnose_analysis));
    }

    @Override
    protected void initData() {
        // Missing extras give -1 ids and null strings, and those values go straight into the
        // diagnosis request.
        studentId = getIntent().getLongExtra("STUDENT_ID", -1);
        taskId = getIntent().getLongExtra("taskid", -1);
        studentName = getIntent().getStringExtra("student_name");
        resultFrom = getIntent().getStringExtra("result_from");
        classId = getIntent().getLongExtra("classId", -1);

        studentInfos = new ArrayList<>();
        groupedStudents = new ArrayList<>();
        distributionValueRatios = new ArrayList<>();
        titlesDistribution = new ArrayList<>();
        distributionValues = new ArrayList<>();
        // This title order must match the band order that showDistribution uses for
        // groupedStudents and distributionValues.
        titlesDistribution.add(getString(R.string.qualified_distribution));
        titlesDistribution.add(getString(R.string.attention_distribution));
        titlesDistribution.add(getString(R.string.better_distribution));
        titlesDistribution.add(getString(R.string.best_distribution));
    }

    @Override
    protected void initViews() {
        wvDiagnose = (WebView) findViewById(R.id.wv_analysis);

        prvProgress = (CircleAnnulusView) findViewById(R.id.progress);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvClassRank = (TextView) findViewById(R.id.tv_classRank);
        tvOverStepStudent = (TextView) findViewById(R.id.tv_overTake);
        tvAvgRatio = (TextView) findViewById(R.id.tv_avgRatio);
        tvSelfRatio = (TextView) findViewById(R.id.tv_selfRatio);
        tvMaxRatio = (TextView) findViewById(R.id.tv_maxRatio);
        tvAvgSpendTime = (TextView) findViewById(R.id.tv_avgClassTime);
        tvSelfSpendTime = (TextView) findViewById(R.id.tv_selfSpendTime);
        tvMaxSpendTime = (TextView) findViewById(R.id.tv_maxSpend);
        avDistribution = (AnnulusView) findViewById(R.id.av_distibution);

        gvValues = (InnerGridView) findViewById(R.id.gv_distribution);
        tvDistribution = (TextView) findViewById(R.id.tv_distribution);

        rvWeak = (RaderView) findViewById(R.id.rv_weak);
        tlWeak = (FlowViewGroup) findViewById(R.id.tl_weak);
        llMore = (LinearLayout) findViewById(R.id.ll_more);
        llNoWeak = (LinearLayout) findViewById(R.id.ll_no_weak);
        svContent = (ScrollView) findViewById(R.id.sv_content);

        prvProgress.setFocusable(true);
        prvProgress.setFocusableInTouchMode(true);
        prvProgress.requestFocus();

        // Relies on initData having already created studentInfos; the adapter keeps this
        // reference.
        studentAdapter = new StudentAdapter(studentInfos);
        gvValues.setAdapter(studentAdapter);
        // Paper results hide the spend-time section and its separator line.
        if ("paper".equals(resultFrom)) {
            findViewById(R.id.view_spendTime).setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
        }
    }

    /**
     * Kept from the last response so the more link can pass the full weak list to the next screen.
     */
    private List<WeakItem> weakItems;

    /**
     * Fills the four band lists in a fixed order, feeds the counts to the ring, and preselects the
     * band that holds the student's own rounded percentage, then shows that band the same way a
     * section tap would.
     */
    private void showDistribution(AnalysisInfo analysisInfo) {
        groupedStudents.add(analysisInfo.score_info.pass_ratio_user);
        groupedStudents.add(analysisInfo.score_info.bad_ratio_user);
        groupedStudents.add(analysisInfo.score_info.good_ratio_user);
        groupedStudents.add(analysisInfo.score_info.excellent_ratio_user);

        distributionValues.add(analysisInfo.score_info.pass_ratio_user.size());
        distributionValues.add(analysisInfo.score_info.bad_ratio_user.size());
        distributionValues.add(analysisInfo.score_info.good_ratio_user.size());
        distributionValues.add(analysisInfo.score_info.excellent_ratio_user.size());


        // Sum of all four bands; it is handed to the ring view with the counts and is the divisor
        // for each band's share.
        int total = analysisInfo.score_info.pass_ratio_user.size() + analysisInfo.score_info.bad_ratio_user.size()
                + analysisInfo.score_info.good_ratio_user.size() + analysisInfo.score_info.excellent_ratio_user.size();
        avDistribution.setData(titlesDistribution, distributionValues, total);
        for (int i = 0; i < distributionValues.size(); i++) {
            // The cast to double avoids integer division, e.g. 5 of 20 gives 0.25 instead of 0.
            distributionValueRatios.add(distributionValues.get(i) / (double)total);
        }
        int select ;
        // Own ratio rounded to a whole percent: 90 or above picks band 3, 80 to 89 picks 2, 60 to
        // 79 picks 0, and lower picks 1. For example 0.845 rounds to 85 and picks 2, while 0.594
        // rounds to 59 and picks 1.
        if (Math.round(analysisInfo.ratio * 100) >= 90) {
            select = 3;
        } else if (Math.round(analysisInfo.ratio * 100) >= 80 && Math.round(analysisInfo.ratio * 100) < 90) {
            select = 2;
        } else if (Math.round(analysisInfo.ratio * 100) >= 60 && Math.round(analysisInfo.ratio * 100) < 80) {
            select = 0;
        }else{
            select = 1;
        }
        avDistribution.setSelect(select);
        studentInfos.clear();
        studentInfos.addAll(groupedStudents.get(select));
        studentAdapter.notifyDataSetChanged();
        tvDistribution.setText(getString(R.string.distribution_title,titlesDistribution.get(select),df.format(distributionValueRatios.get(select) * 100) + "%",distributionValues.get(select)));
    }

    /**
     * Fills the pattern with String.format first and then parses the result as HTML, so string
     * resources can wrap markup around their placeholders.
     */
    private Spanned formatSpanned(String pattern, Object... params) {
        return HtmlUtils.fromHtml(String.format(pattern, params));
    }

    private void showSummary(AnalysisInfo analysisInfo) {
        tvClassRank.setText(formatSpanned(getString(R.string.class_rank_in_analysis), analysisInfo.rank, analysisInfo.task_num));
        // Rounds half up to a whole percent: 0.8765 gives 87.65 + 0.5 = 88.15, which truncates to
        // 88.
        int avgRatio = (int) ((analysisInfo.avg_ratio * 10000) / 100 + .5);
        tvAvgRatio.setText(formatSpanned(getString(R.string.correct_ratio), avgRatio + ""));
        long ratio = Math.round(analysisInfo.ratio * 100);
        tvSelfRatio.setText(formatSpanned(getString(R.string.correct_ratio), ratio + ""));
        long maxRatio = Math.round(analysisInfo.max_ratio * 100);
        tvMaxRatio.setText(formatSpanned(getString(R.string.correct_ratio), maxRatio + ""));

        // Divides by 60 and rounds up, so 61 shows as 2, 120 as 2 and 0 as 0.
        int avgTime = (int) Math.ceil(analysisInfo.avg_time * 1.0D / 60);
        tvAvgSpendTime.setText(formatSpanned(getString(R.string.analysis_spend_time), avgTime));
        int selfTime = (int) (Math.ceil(analysisInfo.time * 1.0D / 60));
        tvSelfSpendTime.setText(formatSpanned(getString(R.string.analysis_spend_time), selfTime));
        int maxSpend = (int) Math.ceil(analysisInfo.best_time * 1.0D / 60);
        tvMaxSpendTime.setText(formatSpanned(getString(R.string.analysis_spend_time), maxSpend));

        tvScore.setText(CommonUtils.formatScore(this, analysisInfo.ratio));
        // Rounds the same way as tvSelfRatio, so the ring matches the percentage shown beside it.
        prvProgress.setProgress((int) Math.round(analysisInfo.ratio * 100));
        // Students overtaken equals the task count minus the own rank, e.g. rank 3 of 30 gives 27.
        tvOverStepStudent.setText(getString(R.string.overstep_student, analysisInfo.task_num - analysisInfo.rank));
        CommonUtils.buildAndLoadHtml(wvDiagnose, analysisInfo.diagnosis, false);
        // Old tags are removed first so that a repeated load does not stack duplicates.
        tlWeak.removeAllViews();
        weakItems = analysisInfo.order_weak;
        // Two or fewer weak points appear as tags in the flow layout; more than two go onto the
        // radar view instead.
        if (analysisInfo.order_weak.size() <= 2) {
            rvWeak.setVisibility(View.GONE);
            tlWeak.setVisibility(View.VISIBLE);
            for (int i = 0; i < analysisInfo.order_weak.size(); i++) {
                // Declared final so that each tag's click listener captures its own item.
                final WeakItem weakItem = analysisInfo.order_weak.get(i);
                TextView tvWeak = new TextView(getApplicationContext());
                tvWeak.setText(weakItem.name);
                tvWeak.setTextColor(getResources().getColor(R.color.text_green));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins and padding here are raw pixel values.
                lp.setMargins(10,10,10,10);
                tvWeak.setLayoutParams(lp);
                tvWeak.setBackgroundResource(R.drawable.boder_select_task_checked);
                tvWeak.setPadding(40,20,40,20);
                tvWeak.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tag opens the knowledge detail screen for that single weak point,
                        // by its name and id.
                        Intent intent = new Intent(DiagnoseAnalysisActivity.this,ClassDetailStudyKnowActivity.class);
                        intent.putExtra("weakname",weakItem.name);
                        intent.putExtra("weakid",weakItem.id);
                        startActivity(intent);
                    }
                });
                tlWeak.addView(tvWeak);
            }
        } else {
            tlWeak.setVisibility(View.GONE);
            rvWeak.setVisibility(View.VISIBLE);
            rvWeak.setData(analysisInfo.order_weak);
        }
        llMore.setOnClickListener(this);

        // The more link shows only in the radar case, and the empty notice only for zero weak
        // points, when the flow layout is visible but holds no tags.
        llMore.setVisibility(analysisInfo.order_weak.size()>2 ? View.VISIBLE : View.GONE);
        llNoWeak.setVisibility(analysisInfo.order_weak.size()==0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the request from the intent values, runs it on an io thread and delivers it on the
     * main thread; the lifecycle binding stops delivery once the activity is destroyed.
     */
    private void loadDiagnosis() {
        showLoadingDialog(R.string.loading);
        NeedCheckInput needCheckInput = new NeedCheckInput();
        needCheckInput.action = "get_task_diagnosis";
        needCheckInput.taskid = taskId;
        needCheckInput.suid = studentId;
        needCheckInput.classid = classId;
        TeacherApi.getInstance()
                .getTaskDiagnosis(needCheckInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribe(new Subscriber<AnalysisInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the dialog is closed, and the screen keeps its unfilled
                        // layout.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(AnalysisInfo analysisInfo) {
                        dismissLoadingDialog();
                        // A non-zero retcode fills nothing; on success the summary is filled
                        // before the distribution.
                        if (analysisInfo.retcode == 0) {
                            showSummary(analysisInfo);
                            showDistribution(analysisInfo);
                        }
                    }
                });
    }


    /**
     * Only the more link is registered with this listener; it opens the full weak list for this
     * task and class and passes the stored items in the intent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_more:
                Intent intent = new Intent(getApplicationContext(),HomeworkWeakActivity.class);
                intent.putExtra("taskid",taskId);
                intent.putExtra("classId",classId);
                intent.putExtra("className",getString(R.string.all_weak));
                intent.putExtra("weakdata",(Serializable)weakItems);
                startActivity(intent);
                break;
        }
    }


    /**
     * Shows the students of the selected band; it reads the activity's list directly, so a refill
     * followed by notifyDataSetChanged updates the grid.
     */
    public class StudentAdapter extends BaseAdapter {
        private List<AnalysisInfo.StudentInfo> students;

        public StudentAdapter(List<AnalysisInfo.StudentInfo> infos) {
            students = infos;
        }

        @Override
        public int getCount() {
            return students == null ? 0 : students.size();
        }

        @Override
        public Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StudentViewHolder studentViewHolder;
            // A row is inflated once and its views are cached in a holder on the tag; recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fragment_class_student,null);
                studentViewHolder = new StudentViewHolder(convertView);
                convertView.setTag(studentViewHolder);
            }else{
                studentViewHolder = (StudentViewHolder) convertView.getTag();
            }
            AnalysisInfo.StudentInfo studentInfo = students.get(position);
            // A null entry is not bound, so the row keeps whatever it showed before.
            if (studentInfo != null) {
                studentViewHolder.rateView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(studentInfo.avatar)) {
                    studentViewHolder.avatarView.setImageURI(Uri.parse(studentInfo.avatar));
                }else{
                    studentViewHolder.avatarView.setImageURI(Uri.parse("res://" + getApplication().getPackageName() + "/"
                            + R.drawable.default_student_logo));
                }
                if (!TextUtils.isEmpty(studentInfo.name)) {
                    studentViewHolder.nameView.setText(studentInfo.name);
                } else {
                    studentViewHolder.nameView.setText("");
                }
                // The ratio is shown as a rounded percent, e.g. 0.876 gives 88%.
                studentViewHolder.rateView.setText(Math.round(studentInfo.ratio * 100) + "%");
            }
            return convertView;
        }

        private class StudentViewHolder {
            private SimpleDraweeView avatarView;
            private TextView nameView;
            private TextView rateView;

            public StudentViewHolder(View convertView) {
                avatarView = (SimpleDraweeView) convertView.findViewById(R.id.sv_item_fragment_group_grid);
                nameView = (TextView) convertView.findViewById(R.id.tv_item_fragment_group_grid);
                rateView = (TextView) convertView.findViewById(R.id.tv_rate);
            }
        }
    }

}
