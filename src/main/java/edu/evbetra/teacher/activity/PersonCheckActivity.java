/*
 * Shows which students have and have not submitted a task as two grids, and lets the teacher open
 * a student's work for checking or send a reminder to those who have not submitted. initData reads
 * the task, question and mode from the intent. A detail value of 1 gives a read-only submission
 * view with five columns, different labels and no check markers. Each onResume reloads the finish
 * status, refills the two shared lists in place and rebuilds studentResults, which is handed to
 * the checking screen. When that screen returns RESULT_OK, this screen passes RESULT_OK up and
 * closes.
 */
package edu.evbetra.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.util.RequestSubscriber;
import edu.evbetra.teacher.model.OneQuestionInfo;
import edu.evbetra.teacher.model.SheetAnswerInput;
import edu.evbetra.teacher.model.StudentResultInfo;
import edu.evbetra.teacher.model.UrgeHomeworkInput;
import edu.evbetra.teacher.model.common.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** 个人批改 */
public class PersonCheckActivity extends BaseActivity implements View.OnClickListener {

    private InnerGridView submitGrid;
    private InnerGridView unfinishGrid;
    private TextView unfinishCountText;
    private ImageView urgeIcon;
    private TextView submitCountText;
    private TextView submitLabel;
    private TextView unsubmitLabel;
    /**
     * These lists are shared by reference with the two adapters and refilled in place on every
     * status load.
     */
    private List<OneQuestionInfo.StudentItem> unSubmitList;
    private List<OneQuestionInfo.StudentItem> submitList;
    private long taskId;
    private String resultFrom;
    /**
     * Students in the same order as submitList, each flagged with whether it still needs checking.
     * The whole list is sent to the checking screen.
     */
    private List<StudentResultInfo> studentResults;
    private int questionCount;
    /**
     * 1 means submission-detail mode. Any other value, including the -1 default, means checking
     * mode.
     */
    private int detailMode;
    private long questionId;
    private String questionType;
    private StudentAdapter submitAdapter;
    private StudentAdapter unSubmitAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_check;
    }

    @Override
    protected void initViews() {
        // bindViews reads detailMode, so initData must already have run.
        bindViews();
        setupAdapters();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = (TextView) findViewById(R.id.teacher_title_content);
        // The title depends on the mode, so this also needs initData to have run first.
        titleText.setText(detailMode == 1 ? getString(R.string.submit_detail) : getString(R.string.person_check));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        resultFrom = intent.getStringExtra("result_from");
        taskId = intent.getLongExtra("taskid", -1);
        detailMode = intent.getIntExtra("detail", -1);
        questionId = intent.getLongExtra("qid", 0);
        questionType = intent.getStringExtra("qtype");
        unSubmitList = new ArrayList<>();
        submitList = new ArrayList<>();
        studentResults = new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from the checking screen closes this screen with RESULT_OK too, whatever
        // the request code.
        if (Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, null);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_urge:
                // Sends a reminder for the current task when the urge icon is clicked.
                urgeHomework(this, taskId);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the checking screen shows the updated checked
        // counts.
        loadTaskStatus();
    }

    /* 催作业 */
    private Subscription urgeHomework(final Context context, long mTaskId) {
        // Sends the reminder for the task. The subscriber shows the given failure message on error
        // and a success toast on success.
        UrgeHomeworkInput data = new UrgeHomeworkInput();
        data.taskid = mTaskId;
        RequestSubscriber helper = new RequestSubscriber.Builder<>(context, false).
                setMessageResId(R.string.urgehomework_failed).
                setSuccessListener(new RequestSubscriber.SuccessListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        ToastUtils.showToast(context, R.string.urgehomework_success);
                    }
                }).build();
        return TeacherApi.getService().postTaskResult(data.toMap()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(helper);
    }

    private void bindViews() {
        submitCountText = (TextView) findViewById(R.id.tv_submit_count);
        submitGrid = (InnerGridView) findViewById(R.id.gv_submit);
        unfinishCountText = (TextView) findViewById(R.id.tv_unfinish_count);
        unfinishGrid = (InnerGridView) findViewById(R.id.gv_unfinish);
        urgeIcon = (ImageView) findViewById(R.id.iv_urge);
        submitLabel = (TextView) findViewById(R.id.tv_submit);
        unsubmitLabel = (TextView) findViewById(R.id.tv_unsubmit);

        urgeIcon.setOnClickListener(this);
        // Submitted students take five columns in detail mode and four in checking mode.
        submitGrid.setNumColumns(detailMode == 1 ? 5 : 4);
        submitLabel.setText(getString(detailMode == 1 ? R.string.finish : R.string.submited));
        unsubmitLabel.setText(getString(detailMode == 1 ? R.string.un_finish : R.string.un_finished));
    }

    /**
     * Rebuilds studentResults in the same order as submitList. Checked students come first with
     * need_check false, then unchecked ones with need_check true, so a row's position matches its
     * entry.
     */
    private void fillStudentResults(OneQuestionInfo info) {
        studentResults.clear();
        for (OneQuestionInfo.StudentItem item : info.submit) {
            StudentResultInfo studentResultInfo = new StudentResultInfo();
            studentResultInfo.user_id = item.user_id;
            studentResultInfo.need_check = false;
            studentResultInfo.avatar_url = item.avatar;
            studentResultInfo.realname = item.name;
            studentResults.add(studentResultInfo);
        }
        for (OneQuestionInfo.StudentItem item : info.un_check) {
            StudentResultInfo studentResultInfo = new StudentResultInfo();
            studentResultInfo.user_id = item.user_id;
            studentResultInfo.need_check = true;
            studentResultInfo.avatar_url = item.avatar;
            studentResultInfo.realname = item.name;
            studentResults.add(studentResultInfo);
        }
    }

    /**
     * Each grid gets an adapter over its own shared list, so later refills only need
     * notifyDataSetChanged.
     */
    private void setupAdapters() {
        submitAdapter = new StudentAdapter(submitList);
        submitGrid.setAdapter(submitAdapter);
        unSubmitAdapter = new StudentAdapter(unSubmitList);
        unfinishGrid.setAdapter(unSubmitAdapter);
    }

    private void loadTaskStatus() {
        SheetAnswerInput data = new SheetAnswerInput();
        // Asks the server for the task's finish status. The response splits students into
        // submitted and checked, submitted but unchecked, and not submitted.
        data.action = "get_task_finish_status";
        data.taskid = taskId;
        TeacherApi.getService().getTaskFinishStatus(data.toMap()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OneQuestionInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // On failure only the loading dialog is hidden; the grids keep their last
                // contents.
                dismissLoadingDialog();
            }

            @Override
            public void onNext(OneQuestionInfo info) {
                showTaskStatus(info);
            }

            private void showTaskStatus(OneQuestionInfo info) {
                dismissLoadingDialog();
                if (info.retcode == 0) {
                    unSubmitList.clear();
                    submitList.clear();
                    unSubmitList.addAll(info.un_submit);
                    // The submitted grid holds checked students first and unchecked ones after.
                    // setCheckedCount below relies on this order.
                    submitList.addAll(info.submit);
                    submitList.addAll(info.un_check);
                    // Only checking mode turns on the markers. For example, 3 checked and 2
                    // unchecked students mark rows 0 to 2 as checked and rows 3 and 4 as waiting.
                    if (detailMode != 1) {
                        submitAdapter.setCheckedCount(info.submit.size());
                    }
                    fillStudentResults(info);
                    submitAdapter.notifyDataSetChanged();
                    unSubmitAdapter.notifyDataSetChanged();
                    unfinishCountText.setText("(" + getString(R.string.students_count, info.un_submit.size()) + ")");
                    // The submitted count includes both checked and unchecked students.
                    submitCountText.setText("(" + getString(R.string.students_count, submitList.size()) + ")");
                    // The urge icon is hidden for paper results and when every student has
                    // submitted.
                    if ("paper".equals(resultFrom) || info.un_submit.size() == 0) {
                        urgeIcon.setVisibility(View.GONE);
                    } else {
                        urgeIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /* 提交列表或未提交列表适配器 */
    public class StudentAdapter extends BaseAdapter{

        /**
         * Stays false until setCheckedCount is called. Here only the submitted grid's adapter gets
         * that call, so the unsubmitted grid never shows markers.
         */
        private boolean showCheck;
        /**
         * Number of leading rows that count as already checked.
         */
        private int checkedCount;
        private List<OneQuestionInfo.StudentItem> students;

        public StudentAdapter(List<OneQuestionInfo.StudentItem> students) {
            this.students = students;
        }

        public void setCheckedCount(int checkedCount) {
            this.checkedCount = checkedCount;
            showCheck = true;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            StudentViewHolder holder;
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered. The holder is kept on
                // the view's tag.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_wait_check, null);
                holder = new StudentViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (StudentViewHolder) convertView.getTag();
            }
            final OneQuestionInfo.StudentItem item = students.get(position);
            if (item != null) {
                // Without markers the row only displays a name, and the name colour depends on the
                // mode.
                if (!showCheck) {
                    holder.nameText.setTextColor(getResources().getColor(detailMode == 1 ? R.color.black_name : R.color.teacher_exchange_record));
                    holder.checkTypeText.setVisibility(View.GONE);
                } else {
                    // Same as position < checkedCount: the leading rows are the checked ones.
                    if (checkedCount - 1 >= position) {
                        holder.checkTypeText.setBackgroundResource(R.drawable.boder_circle_publish_blue);
                        holder.checkTypeText.setText(getString(R.string.checked_student));
                    } else {
                        holder.checkTypeText.setBackgroundResource(R.drawable.red_circle_xuxian);
                    }
                    holder.nameText.setTextColor(getResources().getColor(R.color.teacher_get_more_money));
                    holder.checkTypeText.setVisibility(View.VISIBLE);
                    // Tapping a marked row opens the checking screen for that student with the
                    // full ordered student list. It waits for a result under request code 1.
                    holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PersonCheckActivity.this, TeacherCheckWritenHomeWorkActivity.class);
                            intent.putExtra("auto_next_one", 1);
                            intent.putExtra("operator_type", 1);
                            intent.putExtra("check_type", 1);
                            intent.putExtra("qid", questionId);
                            intent.putExtra("qtype", questionType);
                            intent.putExtra("student_list", (Serializable) studentResults);
                            intent.putExtra("STUDENT_ID", item.user_id);
                            intent.putExtra("taskid", taskId);
                            intent.putExtra("result_from", resultFrom);
                            intent.putExtra("QUESTION_COUNT", questionCount);
                            startActivityForResult(intent, 1);
                        }
                    });
                }

                if (!TextUtils.isEmpty(item.name)) {
                    holder.nameText.setText(item.name);
                }
            }
            return convertView;
        }

        /**
         * Holds the cell's child views, found once when the cell is inflated.
         */
        public class StudentViewHolder{
            private TextView checkTypeText;
            private TextView nameText;
            private LinearLayout checkLayout;

            public StudentViewHolder(View view) {
                checkTypeText = (TextView) view.findViewById(R.id.tv_check_type);
                nameText = (TextView) view.findViewById(R.id.tv_student_name);
                checkLayout = (LinearLayout) view.findViewById(R.id.ll_check);
            }
        }

    }
}
