/*
 * Shows one student's ranking and study statistics for the logged-in teacher's subject, with a
 * grade filter that reloads only the statistics. initData reads the student and class ids and
 * creates the two request objects and the grade list. initViews then binds the views, builds the
 * grade list from the login data (which also sets the starting grade on the statistics request)
 * and sends both requests. Each request runs on the io scheduler, and showRank or showStatistics
 * draws its result on the main thread. Picking a grade in the popup updates the shared selection
 * flags in groupList, rewrites statisticsInput.gradeid and fetches the statistics again.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.library.view.InnerListView;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.model.FetchStudentSubjectRankInput;
import edu.evbetra.teacher.model.GroupInfo;
import edu.evbetra.teacher.model.StudentSubjectRankInfo;
import edu.evbetra.teacher.model.SubjectStatisticsInfo;
import edu.evbetra.teacher.view.FlowViewGroup;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description : 科目统计页面
 */

public class SubjectStaticsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the STUDENT_ID extra, -1 when the extra is absent, and sent as student_uid in both
     * requests.
     */
    private long studentId;//学生ID
    /**
     * Read from the classId extra, -1 when absent, and sent as classid in both requests.
     */
    private long classId;

    //------- 排名 -------------
    private TextView titleText;
    private TextView rankImprove;
    private TextView ranking;
    private TextView avgRate;
    private ImageView arrowIcon;
    /**
     * Receives one clickable tag per weak knowledge point from the rank response.
     */
    private FlowViewGroup weakTags;

    private TextView practiceCount;
    private TextView commonCount;
    private TextView lessonCount;
    private TextView rightCount;
    private TextView wrongCount;
    private TextView revisedCount;
    private TextView gradeRate;
    private TextView weakCount;
    private TextView maxWeakName;
    private TextView weakLessonCount;
    private TextView questionLessonCount;
    private TextView synLessonCount;
    private TextView gradeText;

    /**
     * This class never gives the rank request a gradeid; only statisticsInput is changed by the
     * grade filter.
     */
    private FetchStudentSubjectRankInput rankInput;
    /**
     * Kept for the life of the page and reused on each grade change, so its gradeid holds the
     * latest pick.
     */
    private FetchStudentSubjectRankInput statisticsInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_statics;
    }

    @Override
    protected void initViews() {
        // Order matters here. initGradeList writes gradeText and statisticsInput.gradeid, so the
        // statistics views must be bound first. loadData must come after it so that the first
        // statistics request carries the teacher's grade.
        initRankViews();
        initStatisticsViews();
        initGradeList();
        loadData();
    }

    @Override
    protected void initListeners() {

        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubjectStaticsActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        studentId = intent.getLongExtra("STUDENT_ID", -1L);
        classId = intent.getLongExtra("classId", -1L);
        // Both request objects and groupList are created here, and initGradeList and loadData use
        // them, so this must run before those.
        rankInput = new FetchStudentSubjectRankInput();
        statisticsInput = new FetchStudentSubjectRankInput();
        groupList = new ArrayList<>();
    }

    /**
     * Fills the action, student and class on each request and starts both fetches at once; each
     * fetch shows the loading dialog.
     */
    private void loadData() {
        rankInput.action = "get_child_rank_by_grade";
        rankInput.student_uid = studentId;
        rankInput.classid = classId;
        fetchRank(rankInput);

        statisticsInput.action = "get_child_statistics_by_grade";
        statisticsInput.student_uid = studentId;
        statisticsInput.classid = classId;
        fetchStatistics(statisticsInput);
    }

    private void initRankViews() {
        titleText = (TextView) findViewById(R.id.teacher_title_content);
        // The title is the logged-in teacher's subject name, not a value from the intent.
        TeacherLoginResponse userInfo = AppConfig.getLoginResponse();
        titleText.setText(userInfo.subjectname);
        rankImprove = (TextView) findViewById(R.id.tv_rank_improve);
        ranking = (TextView) findViewById(R.id.tv_ranking);
        avgRate = (TextView) findViewById(R.id.tv_avg_rate);
        weakTags = (FlowViewGroup) findViewById(R.id.tl_weak);
        arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
    }

    private void initStatisticsViews() {
        practiceCount = (TextView) findViewById(R.id.tv_practice_count);
        commonCount = (TextView) findViewById(R.id.tv_common_count);
        lessonCount = (TextView) findViewById(R.id.tv_lesson_count);
        rightCount = (TextView) findViewById(R.id.tv_right_count);
        wrongCount = (TextView) findViewById(R.id.tv_wrong_count);
        revisedCount = (TextView) findViewById(R.id.tv_revised_count);
        gradeRate = (TextView) findViewById(R.id.tv_grade_rate);
        weakCount = (TextView) findViewById(R.id.tv_weak_count);
        maxWeakName = (TextView) findViewById(R.id.tv_max_weak_name);
        weakLessonCount = (TextView) findViewById(R.id.tv_weak_lesson_count);
        questionLessonCount = (TextView) findViewById(R.id.tv_question_lesson_count);
        synLessonCount = (TextView) findViewById(R.id.tv_syn_lesson_count);
        gradeText = (TextView) findViewById(R.id.tv_grade);
        gradeText.setOnClickListener(this);
    }

    private List<GroupInfo> groupList;
    private GradeAdapter gradeAdapter;
    private PopupWindow gradePopup;

    /**
     * Builds the grade choices as a leading "anything" entry with id -1 followed by the teacher's
     * grade_range, then preselects the entry whose name equals the teacher's gradename. Example:
     * gradename "Grade 7" with grade_range [Grade 7, Grade 8] gives [anything, Grade 7, Grade 8];
     * index 1 is marked, its name is shown and its id becomes gradeid.
     */
    private void initGradeList() {
        TeacherLoginResponse teacherLoginResponse = AppConfig.getLoginResponse();
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setName(getString(R.string.anything));
        groupInfo.setId(-1L);
        groupList.add(groupInfo);
        groupList.addAll(teacherLoginResponse.grade_range);
        // The adapter holds this same list instance, so the flags set here and in the popup are
        // what it draws.
        gradeAdapter = new GradeAdapter(groupList);
        // When no name matches, nothing is marked, gradeText keeps its layout text and gradeid is
        // left unset. When several names match, each is marked, and the last match's text and id
        // are kept.
        for (int i = 0; i < groupList.size(); i++) {
            groupList.get(i).isSelected = false;
            if (teacherLoginResponse.gradename.equals(groupList.get(i).getName())) {
                gradeText.setText(groupList.get(i).getName());
                groupList.get(i).isSelected = true;
                statisticsInput.gradeid = groupList.get(i).getId();
            }
        }
    }

    /**
     * A non-zero retcode or a stream error shows a fixed fetch-failed toast; otherwise showRank
     * fills the rank area.
     */
    private void fetchRank(FetchStudentSubjectRankInput input) {
        showLoadingDialog(R.string.loading);
        TeacherApi.getInstance().fetchStudentSubjectRank(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StudentSubjectRankInfo>() {
                    @Override
                    public void onCompleted() {
                        SubjectStaticsActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        SubjectStaticsActivity.this.dismissLoadingDialog();
                        ToastUtils.showToast(getApplicationContext(), R.string.fetch_failed);
                    }

                    @Override
                    public void onNext(StudentSubjectRankInfo studentSubjectRankInfo) {
                        SubjectStaticsActivity.this.dismissLoadingDialog();
                        if (studentSubjectRankInfo.retcode != 0) {
                            ToastUtils.showToast(getApplicationContext(), R.string.fetch_failed);
                            return;
                        }

                        showRank(studentSubjectRankInfo);
                    }
                });
    }

    /**
     * An avg_radio of -1 marks a missing rate: the trend and arrow are hidden, and placeholders
     * are shown next to the class size. Otherwise the sign of month_increase picks the text and
     * arrow. For example, -3 gives the month_down text with 3 and the down arrow, and 0 hides the
     * arrow.
     */
    private void showRank(StudentSubjectRankInfo info) {

        if (info.ranking.avg_radio != -1) {
            rankImprove.setVisibility(View.VISIBLE);
            if (info.ranking.month_increase == 0) {
                arrowIcon.setVisibility(View.GONE);
                rankImprove.setText(getString(R.string.ranking_unchange));
            } else if (info.ranking.month_increase > 0) {
                arrowIcon.setVisibility(View.VISIBLE);
                rankImprove.setText(getString(R.string.month_improve, info.ranking.month_increase));
                arrowIcon.setBackgroundResource(R.drawable.up_arrow_statics);
            } else {
                arrowIcon.setVisibility(View.VISIBLE);
                rankImprove.setText(getString(R.string.month_down, Math.abs(info.ranking.month_increase)));
                arrowIcon.setBackgroundResource(R.drawable.down_arrow_statics);
            }
            ranking.setText(HtmlUtils.fromHtml(getString(R.string.class_rank, info.ranking.rank, info.ranking.count)));
            // Converts the fraction to a rounded percent, e.g. 0.856 → 85.6 → 86 → "86%".
            avgRate.setText(Math.round(info.ranking.avg_radio * 100) + "%");
        } else {
            arrowIcon.setVisibility(View.GONE);
            rankImprove.setVisibility(View.GONE);
            ranking.setText("-/" + info.ranking.count);
            avgRate.setText("-%");
        }

        // Tags are appended without clearing weakTags first; this runs once per rank fetch, and
        // only loadData starts one.
        List<StudentSubjectRankInfo.MaxWeak> maxWeakList = info.max_knowledge_points;
        for (int i = 0; i < maxWeakList.size(); i++) {
            // Final copy, so each click listener opens the detail page for its own tag's point.
            final StudentSubjectRankInfo.MaxWeak weak = maxWeakList.get(i);
            // Each tag is built in code, with fixed pixel margins and padding and the
            // checked-border background.
            TextView textView = new TextView(getApplicationContext());
            textView.setText(weak.name);
            textView.setTextColor(getResources().getColor(R.color.text_green));
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParams).setMargins(10, 10, 10, 10);
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.boder_select_task_checked);
            textView.setPadding(40, 20, 40, 20);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the knowledge point detail, passing its name and id as the weakname
                    // and weakid extras.
                    Intent intent = new Intent(SubjectStaticsActivity.this, ClassDetailStudyKnowActivity.class);
                    intent.putExtra("weakname", weak.name);
                    intent.putExtra("weakid", weak.id);
                    startActivity(intent);
                }
            });
            weakTags.addView(textView);
        }
    }

    /**
     * Follows the same flow as fetchRank, but it serves both the first load and each grade change.
     * On a non-zero retcode it shows the server's msg rather than a fixed string.
     */
    private void fetchStatistics(FetchStudentSubjectRankInput rankInput) {
        showLoadingDialog(R.string.loading);
        TeacherApi.getInstance().fetchStudentSubjectStatistics(rankInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubjectStatisticsInfo>() {
                    @Override
                    public void onCompleted() {
                        SubjectStaticsActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        SubjectStaticsActivity.this.dismissLoadingDialog();
                        ToastUtils.showToast(getApplicationContext(), R.string.fetch_failed);
                    }

                    @Override
                    public void onNext(SubjectStatisticsInfo subjectStatisticsInfo) {
                        SubjectStaticsActivity.this.dismissLoadingDialog();
                        if (subjectStatisticsInfo.retcode != 0) {
                            ToastUtils.showToast(getApplicationContext(), subjectStatisticsInfo.msg);
                            return;
                        }
                        showStatistics(subjectStatisticsInfo);
                    }
                });
    }

    /**
     * Task counts go through HTML work_count text. Right, wrong, revised and weak counts use
     * video_count, and video views use statistics_video_count.
     */
    private void showStatistics(SubjectStatisticsInfo info) {
        SubjectStatisticsInfo.StatisticsItem item = info.data;
        practiceCount.setText(HtmlUtils.fromHtml(getString(R.string.work_count, item.preview_task_count)));
        commonCount.setText(HtmlUtils.fromHtml(getString(R.string.work_count, item.exam_task_count)));
        lessonCount.setText(HtmlUtils.fromHtml(getString(R.string.work_count, item.lesson_task_count)));

        rightCount.setText(getString(R.string.video_count, item.correct_count));
        wrongCount.setText(getString(R.string.video_count, item.wrong_count));
        revisedCount.setText(getString(R.string.video_count, item.reviseret_count));
        // Same fraction-to-percent rounding as the rank rate. formatPercent receives the digits only,
        // for example "86".
        gradeRate.setText(CommonUtils.formatPercent(Math.round(item.avg_radio * 100) + ""));
        weakCount.setText(getString(R.string.video_count, item.knowledge_point_count));

        // With no most-frequent weak point, the name keeps its earlier text, which after a grade
        // change is the previous grade's value.
        if (item.max_count_knowledge_point != null)
            maxWeakName.setText(item.max_count_knowledge_point.name);

        weakLessonCount.setText(HtmlUtils.fromHtml(getString(R.string.statistics_video_count, item.weakknowledge_video_view_num)));
        questionLessonCount.setText(HtmlUtils.fromHtml(getString(R.string.statistics_video_count, item.question_video_view_num)));
        synLessonCount.setText(HtmlUtils.fromHtml(getString(R.string.statistics_video_count, item.yjlesson_video_view_num)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_grade: //年级
                // A new popup and list view are built on every tap. Only the adapter and groupList
                // are reused, so the check mark shows the last pick.
                View popView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_error_choose, null);
                InnerListView listView = (InnerListView) popView.findViewById(R.id.lv_class_content);
                listView.setAdapter(gradeAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Single choice: all flags are cleared before the tapped one is set. The
                        // list position indexes groupList directly because the adapter wraps that
                        // same list.
                        for (int i = 0; i < groupList.size(); i++)
                            groupList.get(i).isSelected = false;
                        groupList.get(position).isSelected = true;
                        gradeAdapter.notifyDataSetChanged();
                        gradeText.setText(groupList.get(position).getName());
                        // Picking the "anything" entry sends gradeid -1.
                        statisticsInput.gradeid = groupList.get(position).getId();
                        fetchStatistics(statisticsInput);
                        gradePopup.dismiss();
                    }
                });
                // The popup is full-screen and focusable, so it takes all touches while open.
                gradePopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                gradePopup.setFocusable(true);
                // Dismisses when a touch ends above, below or left of the list; the right edge is
                // not checked. Returning true consumes every touch on the popup background.
                popView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        View mainView = v.findViewById(R.id.lv_class_content);
                        int top = mainView.getTop();
                        int bottom = mainView.getBottom();
                        int left = mainView.getLeft();
                        int eventY = (int) event.getY();
                        int eventX = (int) event.getX();
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (eventY < top || eventY > bottom || eventX < left) {
                                gradePopup.dismiss();
                            }
                        }
                        return true;
                    }
                });
                gradePopup.setAnimationStyle(R.style.teacher_popwindow_animation);
                gradePopup.showAsDropDown(findViewById(R.id.tv_grade));
                break;
        }
    }

    /**
     * Draws the grade choices, with a check icon and highlight color on entries whose isSelected
     * is true.
     */
    public class GradeAdapter extends BaseAdapter {

        private List<GroupInfo> items;

        public GradeAdapter(List<GroupInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the click handler uses the position, not this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GradeViewHolder mGradeViewHolder;
            // Rows are recycled through the holder kept in the view tag, so each row view looks up
            // its two children once.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_pop_error_choose, null);
                mGradeViewHolder = new GradeViewHolder(convertView);
                convertView.setTag(mGradeViewHolder);
            } else {
                mGradeViewHolder = (GradeViewHolder) convertView.getTag();
            }

            GroupInfo group = items.get(position);
            // A null entry returns the row untouched, so a recycled row keeps its previous text
            // and icon.
            if (group == null)
                return convertView;
            mGradeViewHolder.nameText.setText(group.getName());
            if (group.isSelected) {
                mGradeViewHolder.checkIcon.setVisibility(View.VISIBLE);
                mGradeViewHolder.nameText.setTextColor(getResources().getColor(R.color.teacher_exchange_record));
            } else {
                mGradeViewHolder.checkIcon.setVisibility(View.GONE);
                mGradeViewHolder.nameText.setTextColor(getResources().getColor(R.color.class_invition_text));
            }
            return convertView;
        }

        /**
         * Caches the name text and check icon of one row.
         */
        public class GradeViewHolder {
            private TextView nameText;
            private ImageView checkIcon;

            public GradeViewHolder(View view) {
                nameText = (TextView) view.findViewById(R.id.tv_class_name);
                checkIcon = (ImageView) view.findViewById(R.id.iv_choose);
            }
        }
    }
}
