/*
 * Shows the students of one class or one local group, chosen by the intent extras that initViews
 * reads. In class mode, student ids come from TeacherDatabase and are resolved to StudentInfo
 * objects; in group mode, the group's students are loaded directly. That one list feeds
 * StudentAdapter and the member count label. For a class the invite code passed in is shown; a
 * group hides the code and retitles the section. The refresh button calls the student API on an IO
 * thread and hands the result, on the main thread, to GroupInfoClassListSubscriber, which is given
 * this activity.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.FetchAllStudentsInput;
import edu.evbetra.teacher.model.StudentInfo;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherClassGroupInfo extends BaseActivity implements View.OnClickListener {
    TextView memberCountView;
    TextView inviteCodeView;
    private TextView titleView;
    TextView inviteCodeTitleView;
    private ListView listView;
    StudentAdapter studentAdapter;
    /**
     * The same list object is shared with studentAdapter and used for the member count.
     */
    List<StudentInfo> students;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_classgroupinfo;
    }


    /**
     * When the "isClass" extra is missing it defaults to false, so the screen falls into group
     * mode; absent ids default to 0.
     */
    boolean isClass;
    long classId;
    long groupId;

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        isClass = intent.getBooleanExtra("isClass", false);
        classId = intent.getLongExtra("classId", 0);
        groupId = intent.getLongExtra("groupId", 0);
        // These keys must match the ones the launching screen puts, including "calssName" exactly
        // as spelled.
        String className = intent.getStringExtra("calssName");
        String inviteCode = intent.getStringExtra("classInviteCode");
        if (isClass) {
            // Class mode needs two database steps: first the class's student ids, then the
            // StudentInfo rows for those ids.
            students = TeacherDatabase.getInstance().queryStudentsByIds(TeacherDatabase.getInstance().getClassStudentIds(classId));
        } else {
            students = TeacherDatabase.getInstance().getGroupStudents(groupId);
        }

        listView = (ListView) findViewById(R.id.listview_class_group_info);
        studentAdapter = new StudentAdapter(getApplicationContext(), students);
        listView.setAdapter(studentAdapter);


        memberCountView = (TextView) findViewById(R.id.grade_membercount_textView);
        // The count is formatted into the students_count string; with 25 students, 25 is passed as
        // the format argument. students must not be null at this point.
        memberCountView.setText(getString(R.string.students_count, students.size()));


        ((TextView) findViewById(R.id.teacher_title_content)).setText(className);
        inviteCodeTitleView = (TextView) findViewById(R.id.invite_code_textview);
        titleView = (TextView) findViewById(R.id.title_name);
        inviteCodeView = (TextView) findViewById(R.id.textView_class_invitecode);
        // Only class mode shows an invite code. Group mode hides both the code and its label and
        // uses the group_member title instead.
        if (isClass) {
            inviteCodeView.setText(inviteCode);
        } else {
            inviteCodeTitleView.setVisibility(View.GONE);
            inviteCodeView.setVisibility(View.GONE);
            titleView.setText(R.string.group_member);
        }

    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(this);
        findViewById(R.id.teacher_title_confirm).setVisibility(View.GONE);
        // The refresh button is made visible and wired here; its click leads to refreshStudents.
        findViewById(R.id.teacher_title_refresh).setVisibility(View.VISIBLE);
        findViewById(R.id.teacher_title_refresh).setOnClickListener(this);


    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_title_back_img: {
                finish();
                break;
            }
            case R.id.teacher_title_refresh: {
                //刷新
                FetchAllStudentsInput input = new FetchAllStudentsInput();
                refreshStudents(input);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The loading dialog appears before the request starts, and nothing in this method closes it.
     * The call runs on Schedulers.io() and its result is observed on the main thread by
     * GroupInfoClassListSubscriber.
     */
    private void refreshStudents(FetchAllStudentsInput input) {
        showLoadingDialog(R.string.refreshing);
        ApiClient.getService()
                .getAllStudents(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GroupInfoClassListSubscriber(TeacherClassGroupInfo.this));
    }




    class StudentAdapter extends BaseAdapter {
        private Context context;
        private List<StudentInfo> students;

        public StudentAdapter(Context context, List<StudentInfo> students) {
            this.context = context;
            this.students = students;
        }

        /**
         * Replaces the adapter's list reference and redraws the rows; the activity's students
         * field is not changed.
         */
        public void setStudents(List<StudentInfo> students) {
            this.students = students;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (students == null) ? 0 : students.size();
        }

        @Override
        public Object getItem(int position) {
            // A null or empty list yields a fresh StudentInfo rather than an index lookup.
            return (students == null || students.size() < 1) ? new StudentInfo() : students.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StudentViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.teacher_classinfo_gridview_item, null);
                holder = new StudentViewHolder();
                holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.imageView_student_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.textView_student_name);
                holder.vipView = (ImageView) convertView.findViewById(R.id.student_vip_view);
                convertView.setTag(holder);
            } else {
                holder = (StudentViewHolder) convertView.getTag();
            }

            // Recycled rows keep their old avatar and badge, so both branches below set each of
            // them explicitly.
            StudentInfo student = students.get(position);
            if (student != null) {
                holder.nameView.setText(students.get(position).getRealname());
                String avatar_url = student.getAvatar_url();
                if (!TextUtils.isEmpty(avatar_url)) {
                    holder.avatarView.setImageURI(Uri.parse(avatar_url));
                } else {
                    holder.avatarView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130838096"));
                }
                // The badge is shown when isyjmember is true; otherwise it uses GONE, so it takes
                // no space.
                boolean isVip = student.isyjmember();
                if (isVip) {
                    holder.vipView.setVisibility(View.VISIBLE);
                } else {
                    holder.vipView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        private class StudentViewHolder {
            public SimpleDraweeView avatarView;
            public TextView nameView;
            public ImageView vipView;
        }
    }
}
