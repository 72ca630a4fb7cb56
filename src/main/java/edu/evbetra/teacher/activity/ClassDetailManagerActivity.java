/*
 * Shows the students of one class with each one's average correct ratio and count of weak
 * knowledge points, in one of two layouts chosen by the style extra. Student records come from the
 * local TeacherDatabase for the class. Their user ids are collected into studentIds and sent in
 * one request, which is subscribed with StudentInfoSubscriber, while the list adapter reads the
 * shared weakItems list. In style 1, tapping a row opens a per-student detail screen and the
 * confirm button launches this same activity in style 2. In style 2, each row shows a delete
 * button and the confirm button hands a result back. Pull-down refresh and onRestart repeat the
 * load from the database.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.DeleteStudentFromClassInput;
import edu.evbetra.teacher.model.PercentWeakInfo;
import edu.evbetra.teacher.model.PercentWeakInput;
import edu.evbetra.teacher.model.StudentInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassDetailManagerActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private TextView titleNameView;
    private TextView confirmView;
    private LinearLayout newGroupLayout;
    PullToRefreshListView listView;
    TextView teacherGroupView;
    PopupWindow popupWindow;
    StudentListAdapter adapter;

    /**
     * Class whose students are listed; 0 when the launching intent has no classId extra.
     */
    long classId;
    private String className;
    /**
     * 1 shows weak-point counts and opens student details on tap; 2 shows a delete button per row;
     * any other value gets neither set of row controls and makes the confirm button do nothing.
     */
    private int style;

    /**
     * Student records from the database; replaced, not merged, on each reload.
     */
    List<StudentInfo> students;
    /**
     * User ids sent to the server, in the order of students; reloads clear and refill this list in
     * place rather than reassigning it.
     */
    List<Long> studentIds;
    /**
     * Rows the adapter displays; the adapter holds this same list object, so its contents must be
     * changed in place, not by assigning a new list to the field.
     */
    List<PercentWeakInfo.PercentWeakItem> weakItems;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_detail_manager;
    }

    /**
     * Needs students, studentIds and weakItems to be created already by initData; weakItems is
     * still empty here, so the list starts with no rows.
     */
    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listview_class_group_info);
        newGroupLayout = (LinearLayout) findViewById(R.id.head_class_new_group);
        teacherGroupView = (TextView) findViewById(R.id.tv_head_class_teacher_group);
        TextView stu_count = (TextView) findViewById(R.id.tv_check_count);
        stu_count.setText(getString(R.string.teacher_class_student_count));

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        adapter = new StudentListAdapter(getApplicationContext(), weakItems);
        listView.setAdapter(adapter);

        TextView class_name = (TextView) findViewById(R.id.teacher_title_content);
        class_name.setText(className);
        titleNameView = (TextView) findViewById(R.id.title_name);
        teacherGroupView.setText("" + students.size());
        // The confirm button is hidden for a class with no students; confirmView must already be
        // assigned, which happens in initListeners.
        if (students.size() == 0) {
            confirmView.setVisibility(View.GONE);
        } else {
            confirmView.setVisibility(View.VISIBLE);
        }
        // Ids are appended, so this relies on studentIds being empty here; later reloads clear it
        // first.
        for (int i = 0; i < students.size(); i++) {
            studentIds.add(students.get(i).getUser_id());
        }

        loadCorrectRatio();
    }


    /**
     * Sends every id in studentIds in one request tagged with the action string; the reply is
     * observed on the main thread, and bindUntilEvent(DESTROY) unsubscribes once the activity is
     * destroyed so nothing is delivered after that.
     */
    private void loadCorrectRatio() {
        PercentWeakInput input = new PercentWeakInput();
        input.action = "list_student_correctratio_and_weakknowledgepoint";
        input.suids = studentIds;
        ApiClient.getService().getPercentWeak(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<PercentWeakInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new StudentInfoSubscriber(this));

    }

    /**
     * Style 1 labels the confirm button for editing; every other style gives it the finish label
     * and hides it.
     */
    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(this);
        confirmView = (TextView) findViewById(R.id.teacher_title_confirm);
        if (style == 1) {
            confirmView.setText(R.string.lesson_edit);
        } else {
            confirmView.setText(R.string.teacher_class_new_over);
            confirmView.setVisibility(View.GONE);
        }

        confirmView.setOnClickListener(this);
    }

    /**
     * Missing extras give classId 0 and style 0; the class's student records are loaded from the
     * local database, and the two working lists are created empty.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        classId = intent.getLongExtra("classId", 0);
        className = intent.getStringExtra("calssName");
        style = intent.getIntExtra("style", 0);
        String classInviteCode = intent.getStringExtra("classInviteCode");
        List<String> studentids = TeacherDatabase.getInstance().getClassStudentIds(classId);
        students = TeacherDatabase.getInstance().queryStudentsByIds(studentids);
        studentIds = new ArrayList<>();
        weakItems = new ArrayList<>();

    }


    /**
     * Style 1 opens another instance of this screen in style 2 with request code 1000; style 2
     * returns result code 1001 carrying style 1 and closes, which is the pair onActivityResult
     * checks for.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_title_back_img:
                finish();
                break;
            case R.id.teacher_title_confirm:
                if (1 == style) {
                    Intent intent = new Intent(this, ClassDetailManagerActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putExtra("calssName", className);
                    intent.putExtra("style", 2);
                    startActivityForResult(intent, 1000);
                } else if (2 == style) {
                    Intent intent = new Intent();
                    intent.putExtra("classId", classId);
                    intent.putExtra("calssName", className);
                    intent.putExtra("style", 1);
                    setResult(1001, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Acts only on request 1000 answered with 1001, and then re-reads classId, className and style
     * from this activity's own launch intent; the returned data intent is not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 1001) {
            Intent intent = getIntent();
            classId = intent.getLongExtra("classId", 0);
            className = intent.getStringExtra("calssName");
            style = intent.getIntExtra("style", 0);
            String classInviteCode = intent.getStringExtra("classInviteCode");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only style 1 rows open details. The code treats position 0 as the list's header row, so
        // tapping position 3 opens weakItems.get(2).
        if (style == 1 && position > 0) {
            Intent intent = new Intent(this, ClassDetailStudentFragmentActivity.class);
            PercentWeakInfo.PercentWeakItem weakItem = weakItems.get(position - 1);
            intent.putExtra("suid", weakItem.user_id);
            intent.putExtra("urlimag", weakItem.avatar_url);
            intent.putExtra("sname", weakItem.realname);
            intent.putExtra("calssName", className);
            startActivity(intent);
        }

    }

    /**
     * Reloads the roster from the database, rebuilds studentIds in place and requests the ratios
     * again; the count label is updated at once from the database result, before any network
     * reply.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        List<String> studentids = TeacherDatabase.getInstance().getClassStudentIds(classId);
        students = TeacherDatabase.getInstance().queryStudentsByIds(studentids);
        studentIds.clear();
        for (int i = 0; i < students.size(); i++) {
            studentIds.add(students.get(i).getUser_id());
        }
        loadCorrectRatio();
        teacherGroupView.setText("" + students.size());
    }

    /**
     * Left empty: the mode set in initViews only allows pulling from the start.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * Repeats the pull-down reload each time the activity returns from being stopped, so roster
     * changes stored in the database are picked up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        List<String> studentids = TeacherDatabase.getInstance().getClassStudentIds(classId);
        students = TeacherDatabase.getInstance().queryStudentsByIds(studentids);
        studentIds.clear();
        for (int i = 0; i < students.size(); i++) {
            studentIds.add(students.get(i).getUser_id());
        }
        loadCorrectRatio();
        teacherGroupView.setText("" + students.size());
    }

    /**
     * Handles the two buttons of popupWindow for the row at position: dismiss just closes it;
     * confirm sends that row's id in a DeleteStudentFromClassInput and closes the popup without
     * waiting for the reply, which goes to ClassNoticeDeleteSubscriber.
     */
    public class StudentPopupClickListener implements View.OnClickListener {
        final ClassDetailManagerActivity activity = ClassDetailManagerActivity.this;
        int position;

        public StudentPopupClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pop_class_teacher_new_dismiss:
                    popupWindow.dismiss();
                    break;
                case R.id.tv_pop_class_teacher_new_confirm:
                    DeleteStudentFromClassInput input = new DeleteStudentFromClassInput();
                    // position indexes weakItems directly here, with no header offset.
                    input.studentid = weakItems.get(position).id;
                    ApiClient.getService().putClassPublishNotice(input.toMap())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ClassNoticeDeleteSubscriber(this));
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Renders weakItems rows and reads the activity's style on every getView, so a style change
     * shows as rows are redrawn.
     */
    class StudentListAdapter extends BaseAdapter {
        final ClassDetailManagerActivity activity = ClassDetailManagerActivity.this;

        private List<PercentWeakInfo.PercentWeakItem> students;
        private Context context;

        public StudentListAdapter(Context context, List<PercentWeakInfo.PercentWeakItem> students) {
            this.context = context;
            this.students = students;
        }


        @Override
        public int getCount() {
            return students == null ? 0 : students.size();
        }

        @Override
        public Object getItem(int position) {

            return students != null && students.size() >= 1 ? students.get(position) : new StudentInfo();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * View-holder pattern: a new row inflates the layout and caches its child views in the
         * tag; a recycled row reuses the cached views.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            StudentViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_class_detail_manager_stulist, null);
                viewHolder = new StudentViewHolder();
                viewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.imageView_student_icon);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.textView_student_name);
                viewHolder.vipView = (ImageView)convertView.findViewById(R.id.student_vip_view);
                viewHolder.moreView = (ImageView) convertView.findViewById(R.id.iv_item_class_detail_stulist_more);
                viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.iv_item_class_notice_group_del);
                viewHolder.weakCountView = (TextView) convertView.findViewById(R.id.tv_weak_count);
                viewHolder.percentView = (TextView) convertView.findViewById(R.id.tv_percent);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StudentViewHolder) convertView.getTag();
            }
            final PercentWeakInfo.PercentWeakItem student = students.get(position);
            if (student != null) {
                // Each style branch sets all three controls, because a recycled row would
                // otherwise keep the visibility from its previous use.
                if (style == 1) {
                    viewHolder.moreView.setVisibility(View.GONE);
                    viewHolder.deleteView.setVisibility(View.GONE);
                    viewHolder.weakCountView.setVisibility(View.VISIBLE);
                } else if (style == 2) {
                    viewHolder.moreView.setVisibility(View.GONE);
                    viewHolder.deleteView.setVisibility(View.VISIBLE);
                    viewHolder.weakCountView.setVisibility(View.GONE);
                    // A new listener is made on every bind so it carries this row's current
                    // position.
                    viewHolder.deleteView.setOnClickListener(new DeletePopupClickListener(this, position));
                }
                viewHolder.nameView.setText(student.realname);
                String avatar = student.avatar_url;
                if (!TextUtils.isEmpty(avatar)) {
                    viewHolder.avatarView.setImageURI(Uri.parse(avatar));
                } else {
                    viewHolder.avatarView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.account_mine_default_portrait));
                }

                // Both branches set vipView for the same recycling reason.
                if (student.ismember == 1) {
                    viewHolder.vipView.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.vipView.setVisibility(View.GONE);
                }
                // 薄弱知识点
                viewHolder.weakCountView.setText(getString(R.string.weak_point_number, (int) student.weakknowledgepoint_count));
                // correctratio is treated as a fraction: 0.856 becomes 85.6, rounds to 86, and is
                // shown as the average label, a full-width colon, 86 and a percent sign.
                viewHolder.percentView.setText(String.format("%s%s%d%s", getString(R.string.average_percent), "：", Math.round(student.correctratio * 100), "%"));
            }
            return convertView;
        }

        private class StudentViewHolder {
            public SimpleDraweeView avatarView;
            public TextView nameView;
            public ImageView vipView;
            public TextView weakCountView;
            public TextView percentView;
            public ImageView moreView;
            public ImageView deleteView;
        }
    }
}
