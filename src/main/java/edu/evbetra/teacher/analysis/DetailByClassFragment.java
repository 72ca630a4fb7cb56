/*
 * Shows one homework task's results by class: a header with the mean correct rate and the submit
 * count, and a list with one row per class. When a task detail arrives, onTaskDetailLoaded starts
 * an RxJava chain. In it, ClassListOnSubscribe groups submitted and unsubmitted students into
 * sparse arrays keyed by class id on a computation thread and builds rows from classInfoMap, then
 * ClassListAction puts them into ClassListAdapter on the main thread. Row taps open other screens
 * through listener classes that read the fragment's task fields via the adapter. The fragment also
 * opens a screen for adding students unless results come from paper.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.activity.TeacherAppendStudentsActivity;
import edu.evbetra.teacher.model.ClassDetailBean;
import edu.evbetra.teacher.model.ClassInfo;
import edu.evbetra.teacher.model.HomeworkTaskDetail;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.view.RecyclerLinearLayoutManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 根据班级查看详情
 */
public class DetailByClassFragment extends TaskDetailBaseFragment implements View.OnClickListener {

    private RecyclerView classesRecycler;
    /**
     * Created once in bindViews and shared with the row listeners, which reach the fragment
     * through its fragment field.
     */
    ClassListAdapter adapter;

    /**
     * Students per class id, filled through groupStudentsByRelation on the computation thread and
     * read by buildClassBeans. Both arrays are created in parseArguments if absent.
     */
    LongSparseArray<List<HomeworkTaskDetail.StudentInfo>> submittedStudents;
    LongSparseArray<List<HomeworkTaskDetail.StudentInfo>> unsubmittedStudents;

    private TextView averagePercentView;
    private TextView submitCountView;

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) rootView.findViewById(R.id.tv_resource_name)).setText(resourceName);
    }

    @Override
    protected boolean needsReload() {
        return true;
    }

    @Override
    protected void onTaskDetailLoaded(HomeworkTaskDetail detail) {
        // The class rows are built off the main thread and applied on it. subscribe() returns at
        // once, so the header below is filled before the rows arrive.
        Observable.create(new ClassListOnSubscribe(this, detail))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new ClassListAction(this))
                .subscribe();

        // The headline rate is the mean correctratio of all submitted students times 100; for
        // example, ratios 0.8 and 0.6 give 100 * 1.4 / 2 = 70.0. With no submissions it is 0.0
        // instead of a division by zero. The click listeners later read this correctRate as
        // CORRECT_RATE.
        Double average = 0.0;
        final List<HomeworkTaskDetail.StudentInfo> list = detail.submit;
        for (int i = 0; i < list.size(); i++) {
            average += list.get(i).correctratio;
        }
        if (list.size() != 0) {
            correctRate = 100 * average / list.size();
        } else {
            correctRate = 0.0;
        }

        averagePercentView.setText(getString(R.string.rate_format, correctRate));
        final String submit = getString(R.string.submit_count, detail.finished_count, detail.total_count);
        final SpannableString spannableString = new SpannableString(submit);

        final int submitCount = list.size();
        // Colors the text from index 4 for as many characters as submitCount has digits; for
        // example, 12 submissions colors indexes 4 and 5. The formatted submit_count text must
        // therefore put the count at index 4.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.weakness_blue)), 4, (submitCount + "").length() + 4, 0);
        submitCountView.setText(spannableString);
    }

    private final int initialStatus = 4;

    void sumCorrectRates(List<ClassDetailBean> classes) {
        Double rate = 0.0;
        for (ClassDetailBean classBean: classes) {
            rate += classBean.correct_rate;
        }
    }

    /**
     * Builds one row per class in classInfoMap that has at least one submitted or unsubmitted
     * student, in the map's iteration order. It runs on the computation thread, called from
     * ClassListOnSubscribe.
     */
    final List<ClassDetailBean> buildClassBeans() {
        final List<ClassDetailBean> classes = new ArrayList<>();

        for (Map.Entry<Long, ClassInfo> entry: classInfoMap.entrySet()) {
            final ClassDetailBean classBean = new ClassDetailBean();

            final Long classId = entry.getKey();

            final boolean submittedEmpty = CommonUtils.isCollectionEmpty(submittedStudents.get(classId));
            final boolean unsubmittedEmpty = CommonUtils.isCollectionEmpty(unsubmittedStudents.get(classId));

            // Classes with no students on either side, as CommonUtils.isCollectionEmpty judges it,
            // get no row.
            if (submittedEmpty && unsubmittedEmpty) continue;

            classBean.cid = classId;
            classBean.class_name = entry.getValue().getName();
            classBean.submited_students = submittedStudents.get(classId);
            classBean.unsubmited_students = unsubmittedStudents.get(classId);

            // total_student adds both sides; for example, 18 submitted and 2 unsubmitted give 20.
            int total = 0;
            if (!submittedEmpty) total+=submittedStudents.get(classId).size();
            if (!unsubmittedEmpty) total+=unsubmittedStudents.get(classId).size();
            classBean.total_student = total;
            // correct_rate uses only the submitted students.
            fillCorrectRate(submittedStudents.get(classId), classBean);

            classes.add(classBean);
        }

        return classes;
    }

    /**
     * Sets bean.correct_rate to the mean correctratio of the given students; for example, 0.5 and
     * 1.0 give 0.75. A null list leaves correct_rate at the bean's existing value.
     */
    private void fillCorrectRate(List<HomeworkTaskDetail.StudentInfo> students, ClassDetailBean bean) {
        if (students != null) {
            double rate = 0;

            for (HomeworkTaskDetail.StudentInfo student: students) {
                rate += student.correctratio;
            }

            bean.correct_rate = rate / students.size();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_by_class;
    }

    @Override
    public void bindViews() {
        averagePercentView = (TextView) rootView.findViewById(R.id.tv_average_percent);
        final RelativeLayout addLayout = (RelativeLayout) rootView.findViewById(R.id.add_student);
        submitCountView = (TextView) rootView.findViewById(R.id.tv_submit_count);
        // With resultFrom "paper", the add icon is hidden and the add layout gets no click
        // listener. The literal is compared first, so a null resultFrom takes the else branch.
        if ("paper".equals(resultFrom)) {
            rootView.findViewById(R.id.iv_add).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
            addLayout.setOnClickListener(this);
        }

        // The adapter and recycler are set up only on the first call; later calls keep the
        // existing adapter and its rows. The adapter starts empty and is filled by
        // ClassListAction.
        if (adapter == null) {
            classesRecycler = (RecyclerView) rootView.findViewById(R.id.rv_classes);
            RecyclerLinearLayoutManager layoutManager = new RecyclerLinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            classesRecycler.setLayoutManager(layoutManager);
            adapter = new ClassListAdapter(null);
            classesRecycler.setAdapter(adapter);
        }
    }

    final int defaultIndex = 0;

    @Override
    protected void parseArguments(Bundle args) {
        super.parseArguments(args);

        // Each array is created only when absent, so a repeated parse keeps the students already
        // grouped.
        if (unsubmittedStudents == null) {
            unsubmittedStudents = new LongSparseArray<>();
        }

        if (submittedStudents == null) {
            submittedStudents = new LongSparseArray<>();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_student:
                Intent intent = new Intent(getActivity(), TeacherAppendStudentsActivity.class);
                intent.putExtra("taskid", taskId);
                intent.putExtra("taskType", taskType);
                intent.putExtra("relatedresourceid", relatedResourceId);
                // Started from the activity, so the result with request code 100 goes to the
                // activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 100);

                // cacheLoaded is set after the launch and cleared again by ClassListOnSubscribe
                // when the rows are rebuilt.
                cacheLoaded = true;
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over ClassDetailBean rows. Each bind creates fresh click listeners that capture the
     * bean and its student lists.
     */
    public class ClassListAdapter extends RecyclerView.Adapter<ClassViewHolder> {

        // the enclosing fragment, used by the item click listeners
        final DetailByClassFragment fragment = DetailByClassFragment.this;

        /**
         * Owned by the adapter: the constructor and replaceClasses copy elements in, so later
         * changes to the caller's collection do not alter the rows.
         */
        private List<ClassDetailBean> classes = new ArrayList<>();

        public ClassListAdapter(Collection<ClassDetailBean> beans) {
            if (beans != null) {
                classes.addAll(beans);
            }
        }

        /**
         * A null collection is ignored and the previous rows stay; otherwise all rows are replaced
         * and the whole list is redrawn.
         */
        public void replaceClasses(Collection<ClassDetailBean> beans) {
            if (beans != null) {
                classes.clear();
                classes.addAll(beans);
                notifyDataSetChanged();
            }
        }

        @Override
        public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }

        public ClassViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the inflater does not apply the layout_ attributes
            // on the item's root.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework_class, null);
            ClassViewHolder holder = new ClassViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ClassViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        /**
         * Fills one row: the class name, the finish count, the click targets, and a summary line
         * whose content depends on taskType and resultFrom.
         */
        public void bindHolder(ClassViewHolder holder, int position) {
            ClassDetailBean bean = classes.get(position);
            holder.teacherNameView.setText(bean.class_name);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.checkView.setVisibility(View.GONE);

            // For taskType 4 or 5, the divider and weak-point area are hidden and the summary
            // shows only the average time.
            if (DetailByClassFragment.this.taskType == 4 || DetailByClassFragment.this.taskType == 5) {
                holder.dividerView.setVisibility(View.GONE);
                holder.weakStatusLayout.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.weakStatusLayout.setVisibility(View.VISIBLE);
            }

            List<HomeworkTaskDetail.StudentInfo> submitedStudents = bean.submited_students;
            List<HomeworkTaskDetail.StudentInfo> unSubmitedStudents = bean.unsubmited_students;

            final int submitedCount;
            final int unSubmitedCount;
            // A null list counts as zero students. The first branch reads the unsubmitted size, so
            // at most one of the two lists may be null here.
            if (submitedStudents == null) {
                unSubmitedCount = unSubmitedStudents.size();
                submitedCount = 0;
            } else if (unSubmitedStudents == null) {
                submitedCount = submitedStudents.size();
                unSubmitedCount = 0;
            } else {
                submitedCount = submitedStudents.size();
                unSubmitedCount = unSubmitedStudents.size();

            }

            // Passes submitted and submitted-plus-unsubmitted to finish_count; for example, 18 and
            // 2 pass 18 and 20.
            holder.memberCountView.setText(getString(R.string.finish_count, submitedCount, submitedCount + unSubmitedCount));
            final ClassFinishWithResultListener finishWithResultListener = new ClassFinishWithResultListener(this, bean, submitedStudents, unSubmitedStudents);
            final ClassFinishListener classFinishListener = new ClassFinishListener(this, bean, submitedStudents, unSubmitedStudents);

            holder.memberCountView.setOnClickListener(finishWithResultListener);
            holder.checkView.setOnClickListener(classFinishListener);
            holder.weakPointView.setOnClickListener(new ClassWeakPointClickListener(this, bean));

            // Average time uses only submitted students that have both starttime and finishtime.
            if (submitedStudents != null && submitedStudents.size() != 0) {
                long time = 0;
                long num = 0;
                for (int j = 0; j < submitedStudents.size(); j++) {
                    if (!TextUtils.isEmpty(submitedStudents.get(j).finishtime) && !TextUtils.isEmpty(submitedStudents.get(j).starttime)) {
                        num++;
                        // On a ParseException the stack trace is printed, but num has already been
                        // incremented, so the student stays in the average with no seconds added.
                        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                        Date begin = null;
                        Date end = null;
                        try {
                            begin = sim.parse(submitedStudents.get(j).starttime);
                            end = sim.parse(submitedStudents.get(j).finishtime);
                            // Each student's duration is whole seconds, truncated by the long
                            // division.
                            time = ((end.getTime() - begin.getTime()) / 1000) + time;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (num != 0) {
                    //计算平均时间,采用向上取整的作法
                    int averageTime = (int) Math.ceil(time / num / 60.0);

                    if (DetailByClassFragment.this.taskType == 5 || DetailByClassFragment.this.taskType == 4) {
                        holder.timeAndPercentView.setText(getString(R.string.average_time) + ": " + averageTime + getString(R.string.min_time));
                    } else {
                        if ("paper".equals(DetailByClassFragment.this.resultFrom)) {
                            // Paper results show only the rate: correct_rate times 100, rounded,
                            // so 0.756 becomes 76%.
                            holder.timeAndPercentView.setText(getString(R.string.teacher_class_student_true_percent) + Math.round(bean.correct_rate * 100) + "%");
                        } else {
                            holder.timeAndPercentView.setText(getString(R.string.average_time) + ": " + averageTime + getString(R.string.min_time) + " " + getString(R.string.teacher_class_student_true_percent) + Math.round(bean.correct_rate * 100) + "%");
                        }
                    }
                } else {
                    // No submitted student had both times, so 0 minutes is shown.
                    if (DetailByClassFragment.this.taskType == 5 || DetailByClassFragment.this.taskType == 4) {
                        holder.timeAndPercentView.setText(getString(R.string.average_time) + ": 0" + getString(R.string.min_time));
                    } else {
                        if ("paper".equals(DetailByClassFragment.this.resultFrom)) {
                            holder.timeAndPercentView.setText(getString(R.string.teacher_class_student_true_percent) + Math.round(bean.correct_rate * 100) + "%");
                        } else {
                            holder.timeAndPercentView.setText(getString(R.string.average_time) + ": 0" + getString(R.string.min_time) + " " + getString(R.string.teacher_class_student_true_percent) + Math.round(bean.correct_rate * 100) + "%");
                        }
                    }
                }
            } else {
                // With no submitted students, the texts match the branch above with 0 minutes.
                // correct_rate then holds whatever fillCorrectRate left, since it sets the value
                // only for a non-null list.
                if (DetailByClassFragment.this.taskType == 5 || DetailByClassFragment.this.taskType == 4) {
                    holder.timeAndPercentView.setText(getString(R.string.average_time) + ": 0" + getString(R.string.min_time));
                } else {
                    if ("paper".equals(DetailByClassFragment.this.resultFrom)) {
                        holder.timeAndPercentView.setText(getString(R.string.teacher_class_student_true_percent) + Math.round(bean.correct_rate * 100) + "%");
                    } else {
                        holder.timeAndPercentView.setText(getString(R.string.average_time) + ": 0" + getString(R.string.min_time) + " " + getString(R.string.teacher_class_student_true_percent) + Math.round(bean.correct_rate * 100) + "%");
                    }
                }
            }


        }

        @Override
        public int getItemCount() {
            return classes.size();
        }
    }

    /**
     * Holds one row's views, looked up once per inflated item so that binds can reuse them.
     */
    public class ClassViewHolder extends RecyclerView.ViewHolder {

        public TextView teacherNameView;
        public TextView timeAndPercentView;
        public TextView memberCountView;
        public TextView weakPointView;
        public LinearLayout contentLayout;
        /**
         * These are private, but bindHolder still reaches them because it is code of the same
         * enclosing class.
         */
        private TextView checkView;

        private View dividerView;
        private LinearLayout weakStatusLayout;

        public ClassViewHolder(View v) {
            super(v);
            teacherNameView = (TextView) v.findViewById(R.id.tv_item_class_teacher_name);
            timeAndPercentView = (TextView) v.findViewById(R.id.tv_time_and_percent);
            memberCountView = (TextView) v.findViewById(R.id.tv_class_member);
            weakPointView = (TextView) v.findViewById(R.id.tv_weak_point);
            contentLayout = (LinearLayout) v.findViewById(R.id.ll_content);
            checkView = (TextView) v.findViewById(R.id.tv_check);
            dividerView = v.findViewById(R.id.view);
            weakStatusLayout = (LinearLayout) v.findViewById(R.id.weak_status);
        }
    }
}
