/*
 * Shows one class's results for a homework task: a grid of students who have not submitted, and
 * below it a list of students who have. Tapping a submitted student opens a per-student detail
 * screen. The student lists, taskType and resultFrom all come from the launching Intent in
 * initData, and initViews builds both adapters from those lists. The ListView has two leading
 * rows: the inflated grid header, and the finished adapter's own row at position 0. Student rows
 * therefore start at list position 2 and at adapter position 1. taskType and resultFrom decide
 * which detail screen opens and which figures each row shows.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.HomeworkTaskDetail;
import edu.evbetra.teacher.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The activity is the ListView's item-click listener; clicks on either of the two header rows do
 * nothing.
 */
public class OneClassFinishActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView listView;
    private FinishedStudentAdapter finishedAdapter;
    private InnerGridView unfinishedGrid;
    private UnfinishedStudentAdapter unfinishedAdapter;
    private String resourceName;
    private long taskId;
    private long relatedResourceId;
    /**
     * This is the class-wide rate, passed on unchanged as "percent" to the detail screen. Rows
     * show each student's own ratio instead.
     */
    private double correctRate;
    private String className;
    /**
     * Forwarded to the detail screen. The value "paper" also hides the time-spent line in every
     * finished row.
     */
    private String resultFrom;
    /**
     * Either list is null when its extra is absent, and each adapter treats null as empty.
     */
    private List<HomeworkTaskDetail.StudentInfo> unsubmittedStudents;
    private List<HomeworkTaskDetail.StudentInfo> submittedStudents;
    /**
     * Defaults to 1 when the extra is missing. 5 opens ReadOneStudentActivity and 4 opens
     * FollowReadDetailActivity; both also hide the percent and video-count views in rows. Any
     * other value opens StudentOneHomeWorkDetailActivity.
     */
    private int taskType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_class_finish;
    }

    @Override
    protected void initData() {
        final Intent intent = getIntent();
        // Missing extras fall back to 0 for ids, type-free numbers and the rate, and to null for
        // strings and lists.
        taskId = intent.getLongExtra("taskid", 0);
        resourceName = intent.getStringExtra("RESOURCE_NAME");
        relatedResourceId = intent.getLongExtra("RELATED_RESOURCE_ID", 0);
        correctRate = intent.getDoubleExtra("CORRECT_RATE", 0);
        taskType = intent.getIntExtra("TASK_TYPE", 1);
        className = intent.getStringExtra("className");
        resultFrom = intent.getStringExtra("result_from");
        // The extras must hold Serializable lists of StudentInfo. The cast itself checks only that
        // each value is a List.
        unsubmittedStudents = (List<HomeworkTaskDetail.StudentInfo>) intent.getSerializableExtra("unsubmited_students");
        submittedStudents = (List<HomeworkTaskDetail.StudentInfo>) intent.getSerializableExtra("submited_students");
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new OneClassFinishCloseListener(this));
        ((TextView)findViewById(R.id.teacher_title_content)).setText(className);
    }

    @Override
    protected void initViews() {
        listView = (ListView) this.findViewById(R.id.lv_content);

        // Inflated without a parent. This header holds the unfinished grid and its section
        // container ll_unfinish, which is hidden below when the list is empty.
        View viewHeader = LayoutInflater.from(this).inflate(R.layout.head_one_class_unfinish, null);
        unfinishedGrid = (InnerGridView) viewHeader.findViewById(R.id.rv_unfinished);
        // The header becomes list position 0, ahead of every row from the finished adapter.
        listView.addHeaderView(viewHeader);
        listView.setOnItemClickListener(this);

        //unfinish part
        unfinishedAdapter = new UnfinishedStudentAdapter(unsubmittedStudents);
        unfinishedGrid.setAdapter(unfinishedAdapter);
        finishedAdapter = new FinishedStudentAdapter(submittedStudents);
        listView.setAdapter(finishedAdapter);

        //hide the unfinished part if there are no unsubmitted students
        if (unsubmittedStudents == null || unsubmittedStudents.size() == 0)
            viewHeader.findViewById(R.id.ll_unfinish).setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the unfinished-grid header and position 1 is the finished adapter's header
        // row, so only positions 2 and up are students.
        if (position >= 2) {
            // Subtracting both header rows maps a list position to a list index: position 2 is
            // submittedStudents.get(0), and position 5 is get(3).
            HomeworkTaskDetail.StudentInfo studentInfo = submittedStudents.get(position - 2);
            Intent intent = new Intent();
            // taskType picks the detail screen; all three screens receive the same extras below.
            if (taskType == 5) {
                intent.setClass(this, ReadOneStudentActivity.class);
            } else if (taskType ==4) {
                intent.setClass(this, FollowReadDetailActivity.class);
            } else {
                intent.setClass(this, StudentOneHomeWorkDetailActivity.class);
            }
            intent.putExtra("title", resourceName);
            intent.putExtra("taskid", taskId);
            intent.putExtra("STUDENT_ID", studentInfo.suid);
            intent.putExtra("student_name", studentInfo.name);
            intent.putExtra("avatar",studentInfo.avatar);
            intent.putExtra("correct_rate", studentInfo.correctratio);
            intent.putExtra("video_count", studentInfo.view_num);
            intent.putExtra("percent", correctRate);
            intent.putExtra("result_from", resultFrom);
            startActivity(intent);
        }

    }

    /**
     * 已提交学生Adapter
     */
    public class FinishedStudentAdapter extends BaseAdapter {

        /**
         * When null, getCount reports only the header row and no student rows are drawn.
         */
        private List<HomeworkTaskDetail.StudentInfo> students;

        //headerview type
        final int headerViewType = 0;
        //student item type
        final int studentViewType = 1;

        public FinishedStudentAdapter(List<HomeworkTaskDetail.StudentInfo> students) {
            this.students = students;
        }

        @Override
        public int getCount() {
            // One extra row holds the section header at position 0. For example, 3 students give 4
            // rows, and a null or empty list gives 1.
            return students == null ? 1 : students.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return students.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Two view types let the ListView recycle header and student views separately, so a
            // recycled view's tag matches the holder cast below.
            return position == 0 ? headerViewType : studentViewType;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            FinishedStudentHolder studentHolder = null;
            HeaderHolder headerHolder = null;
            // A new view stores a fresh holder in its tag. A recycled view reuses the stored
            // holder, so findViewById runs only once per view.
            if (convertView == null) {
                switch (type) {
                    case headerViewType:
                        convertView = LayoutInflater.from(OneClassFinishActivity.this.getApplication()).inflate(R.layout.item_finish_student_one, null);
                        headerHolder = new HeaderHolder(convertView);
                        convertView.setTag(headerHolder);
                        break;
                    case studentViewType:
                        convertView = LayoutInflater.from(OneClassFinishActivity.this.getApplication()).inflate(R.layout.item_homework_finish_student, null);
                        studentHolder = new FinishedStudentHolder(convertView);
                        convertView.setTag(studentHolder);
                        break;
                }
            } else {
                switch (type) {
                    case headerViewType: headerHolder = (HeaderHolder) convertView.getTag(); break;
                    case studentViewType: studentHolder = (FinishedStudentHolder) convertView.getTag(); break;
                }
            }

            switch (type) {
                case headerViewType:
                    // The header row stays in the list even with no students. INVISIBLE blanks its
                    // contents but keeps its space.
                    if (students == null || students.size() == 0) {
                        //student item 是否可见
                        headerHolder.contentLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case studentViewType:
                    HomeworkTaskDetail.StudentInfo studentInfo = students.get(position - 1);
                    // A null entry clears the recycled row so it does not keep the previous
                    // student's name, avatar or figures.
                    if (studentInfo == null) {
                        studentHolder.nameView.setText("");
                        studentHolder.avatarView.setImageURI((Uri) null);
                        studentHolder.percentView.setVisibility(View.GONE);
                        studentHolder.watchVideoCountView.setVisibility(View.GONE);
                        studentHolder.spendTimeView.setVisibility(View.GONE);
                        break;
                    }
                    studentHolder.nameView.setText(TextUtils.isEmpty(studentInfo.name) ? "" : studentInfo.name);
                    if (!TextUtils.isEmpty(studentInfo.avatar))
                        studentHolder.avatarView.setImageURI(Uri.parse(studentInfo.avatar));
                    else studentHolder.avatarView.setImageURI(Uri.parse("res://" + getApplication().getPackageName() + "/2130838096"));
                    // For task types 5 and 4 both views are hidden. Otherwise they are set visible
                    // again, because a recycled row may have had them hidden.
                    if (taskType == 5 || taskType == 4) {
                        studentHolder.percentView.setVisibility(View.GONE);
                        studentHolder.watchVideoCountView.setVisibility(View.GONE);
                    } else {
                        studentHolder.percentView.setVisibility(View.VISIBLE);
                        studentHolder.watchVideoCountView.setVisibility(View.VISIBLE);
                        // The ratio is scaled to a whole percent before formatting: 0.856 becomes
                        // 85.6, rounds to 86, and the string "86" is passed to
                        // CommonUtils.formatPercent.
                        studentHolder.percentView.setText(getString(R.string.precent_name) + " " + CommonUtils.formatPercent(Math.round(studentInfo.correctratio * 100.0) + ""));
                        studentHolder.watchVideoCountView.setText(getString(R.string.watch_video_count, studentInfo.view_num));
                    }
                    // Stays 0 if either timestamp fails to parse, so the duration then reads as
                    // zero seconds.
                    long timeDiff = 0;
                    if (!TextUtils.isEmpty(studentInfo.finishtime) && !TextUtils.isEmpty(studentInfo.starttime)) {
                        // Both timestamps must carry the literal T and milliseconds. Anything else
                        // throws ParseException and is caught below.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                        try {
                            Date start = sdf.parse(studentInfo.starttime);
                            Date finish = sdf.parse(studentInfo.finishtime);
                            // The millisecond difference is truncated to whole seconds; for
                            // example, 3725500 ms gives 3725 s.
                            timeDiff = (finish.getTime() - start.getTime()) / 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        StringBuilder strBuilder = new StringBuilder();
                        // Worked split of 3725 s: hour = 3725/3600 = 1, minutes = (3725 % 3600)/60
                        // = 125/60 = 2, second = 3725 % 60 = 5. Zero hours and zero minutes are
                        // left out, so 45 s shows only the seconds part.
                        long hour = timeDiff / 3600;
                        long minutes = (timeDiff % 3600) / 60;
                        long second = timeDiff % 60 % 60;
                        if(hour > 0){
                            strBuilder.append(hour).append(getString(R.string.hour));
                        }
                        if(minutes > 0){
                            strBuilder.append(minutes).append(getString(R.string.minute));
                        }
                        // Seconds are appended even when 0, so exactly 120 s reads as 2 minutes 0
                        // seconds. A negative difference makes every part negative and leaves the
                        // string empty.
                        if(second >= 0){
                            strBuilder.append(second).append(getString(R.string.second));
                        }
                        studentHolder.readSpendTimeView.setVisibility(View.GONE);
                        studentHolder.spendTimeView.setVisibility(View.VISIBLE);
                        studentHolder.spendTimeView.setText(String.format("%s%s%s", getString(R.string.consume_time), "：" , strBuilder.toString()));

                    } else {
                        studentHolder.readSpendTimeView.setVisibility(View.GONE);
                        studentHolder.spendTimeView.setVisibility(View.VISIBLE);
                        // When either timestamp is missing, the value shown is a bare 0 with no
                        // unit.
                        studentHolder.spendTimeView.setText(String.format("%s%s%s", getString(R.string.consume_time), "：", 0));
                    }
                    // This runs last, so for "paper" results the time line is hidden regardless of
                    // what the branches above set.
                    if("paper".equals(resultFrom)){
                        studentHolder.spendTimeView.setVisibility(View.GONE);
                    } else {
                        studentHolder.spendTimeView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return convertView;
        }

        public class HeaderHolder {
            public RelativeLayout contentLayout;
            public HeaderHolder(View view) {
                contentLayout = (RelativeLayout) view.findViewById(R.id.ll_content);
            }
        }

        public class FinishedStudentHolder {
            public TextView nameView;
            public TextView spendTimeView;
            public TextView percentView;
            public TextView watchVideoCountView;
            public SimpleDraweeView avatarView;
            private TextView readSpendTimeView;

            public FinishedStudentHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.tv_student_name);
                spendTimeView = (TextView) view.findViewById(R.id.tv_spend_time);
                percentView = (TextView) view.findViewById(R.id.tv_student_percent);
                watchVideoCountView = (TextView) view.findViewById(R.id.tv_watch_video_count);
                avatarView = (SimpleDraweeView) view.findViewById(R.id.sv_student);
                readSpendTimeView = (TextView) view.findViewById(R.id.tv_read_spend_time);
            }
        }
    }

    /**
     *  未完成学生ADapter
     */
    public class UnfinishedStudentAdapter extends BaseAdapter {

        /**
         * When null, getCount returns 0 and the grid stays empty.
         */
        public List<HomeworkTaskDetail.StudentInfo> students;

        public UnfinishedStudentAdapter(List<HomeworkTaskDetail.StudentInfo> students) {
            this.students = students;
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
            UnfinishedStudentHolder studentHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.item_fragment_class_student, null);
                studentHolder = new UnfinishedStudentHolder(convertView);
                convertView.setTag(studentHolder);
            } else studentHolder = (UnfinishedStudentHolder) convertView.getTag();

            HomeworkTaskDetail.StudentInfo studentInfo = students.get(position);
            // Only non-null entries are bound to the holder's avatar and name views.
            if (studentInfo != null) {
                if (!TextUtils.isEmpty(studentInfo.avatar))
                    studentHolder.avatarView.setImageURI(Uri.parse(studentInfo.avatar));
                else studentHolder.avatarView.setImageURI(Uri.parse("res://" + getApplication().getPackageName() + "/2130838096"));
                studentHolder.nameView.setText(TextUtils.isEmpty(studentInfo.name) ? "" : studentInfo.name);
            }
            return convertView;
        }

        public class UnfinishedStudentHolder {
            public final SimpleDraweeView avatarView;
            public final TextView nameView;
            public final TextView percentView;

            public UnfinishedStudentHolder(View view) {
                avatarView = (SimpleDraweeView) view.findViewById(R.id.sv_item_fragment_group_grid);
                nameView = (TextView) view.findViewById(R.id.tv_item_fragment_group_grid);
                percentView = (TextView) view.findViewById(R.id.tv_item_percent);
            }
        }
    }
}
