/*
 * Lists one student's tasks in a pull-to-refresh list that loads from both ends. initData reads
 * the student id, name, title and the finished and unfinished filters from the intent. initViews
 * builds the adapter over the shared tasks list and sends the first request in refresh mode.
 * loadTasks takes lastid from the adapter and delivers each page to TaskListSubscriber on the main
 * thread until the activity is destroyed. Tapping a row opens ClassStuHomeDetailActivity only when
 * the finished filter is non-empty.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.QueryCollectStuTaskListInput;
import edu.evbetra.teacher.model.StudentTaskInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 * Description:班级每个学生下的任务列表展示界面
 */
public class ClassStudentTaskActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private long studentId;
    private String studentName;
    private String pageTitle;
    private List<StudentTaskInfo> tasks;
    TaskAdapter taskAdapter;
    PullToRefreshListView taskListView;
    private QueryCollectStuTaskListInput taskQueryInput;
    /**
     * Both filters go to the query as received. A non-empty finishedOnly also turns on row
     * navigation and the deadline text.
     */
    private String finishedOnly;
    private String unfinishedOnly;
    /**
     * The last mode asked for, kept in a field as well as passed to loadTasks.
     */
    int loadMode;
    /**
     * MODE_LOAD_MORE appends a page to the list; MODE_REFRESH replaces the list.
     */
    private final int MODE_LOAD_MORE = 0;
    private final int MODE_REFRESH = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_student_task;
    }

    @Override
    protected void initData() {
        studentId = getIntent().getLongExtra("suid",0);
        studentName = getIntent().getStringExtra("sname");
        pageTitle = getIntent().getStringExtra("title");

        finishedOnly = getIntent().getStringExtra("finishedonly");
        unfinishedOnly = getIntent().getStringExtra("unfinishedonly");
        loadMode = MODE_REFRESH;
        tasks = new ArrayList<>();
    }
    @Override
    protected void initListeners(){
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new StudentTaskCloseListener(this));
            ((TextView) findViewById(R.id.teacher_title_content)).setText(pageTitle);
    }

    @Override
    protected void initViews() {
        taskListView = (PullToRefreshListView) findViewById(R.id.collect_stu_tasklist_listview);
        taskListView.setMode(PullToRefreshBase.Mode.BOTH);
        taskListView.setOnItemClickListener(this);
        taskListView.setOnRefreshListener(this);
        // The adapter wraps the same tasks list, and it must exist before loadTasks reads its last
        // track id.
        taskAdapter = new TaskAdapter(getApplicationContext(),tasks);
        taskListView.setAdapter(taskAdapter);
        taskQueryInput = new QueryCollectStuTaskListInput();
        taskQueryInput.suid = studentId;
        // Overwritten by loadTasks, which derives lastid from the mode.
        taskQueryInput.lastid = 0;
        taskQueryInput.finishedonly = finishedOnly;
        taskQueryInput.unfinishedonly = unfinishedOnly;
        loadTasks(loadMode, taskQueryInput);

        // The dialog is shown after the request starts, but the response is observed on the main
        // thread, so it cannot be handled before this method returns.
        showLoadingDialog(R.string.loading);
    }





    private void loadTasks(int mode, QueryCollectStuTaskListInput input){
        // Refresh sends 0; load-more sends the tasktrackid of the last loaded row, so the server
        // continues after it.
        input.lastid = (int) taskAdapter.getLastTrackId(mode);
        ApiClient.getService().getCollectStuTaskList(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ClassStudentTaskActivity.this.<List<StudentTaskInfo>>bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribe(new TaskListSubscriber(this));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        StudentTaskInfo item = (StudentTaskInfo) adapterView.getAdapter().getItem(i);
        if(item != null){
            // Rows open details only with the finished filter set. The title is the student name,
            // a hyphen and the task description.
            if(!TextUtils.isEmpty(finishedOnly)){
                Intent intent = new Intent(this, ClassStuHomeDetailActivity.class);
                intent.putExtra("taskid",item.taskid);
                intent.putExtra("suid",studentId);
                intent.putExtra("title",studentName + "-" + item.description);
                intent.putExtra("tasktype",item.tasktype);
                intent.putExtra("publishtime",item.delivertime);
                intent.putExtra("name",studentName);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down reloads from the start with lastid 0.
        loadMode = MODE_REFRESH;
        loadTasks(loadMode, taskQueryInput);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pulling up fetches the page after the last row currently listed.
        loadMode = MODE_LOAD_MORE;
        loadTasks(loadMode, taskQueryInput);
    }



    class TaskAdapter extends BaseAdapter {

        private Context context;
        private List<StudentTaskInfo> tasks;

        public TaskAdapter(Context context, List<StudentTaskInfo> tasks) {
            this.context = context;
            this.tasks = tasks;
        }

        /**
         * A null page is ignored and the list is not notified. Load-more appends; any other mode
         * clears first. Both change the list shared with the activity.
         */
        public void updateTasks(List<StudentTaskInfo> tasks, int mode){
            if (tasks != null) {

                if(mode == MODE_LOAD_MORE)
                    this.tasks.addAll(tasks);
                else{
                    this.tasks.clear();
                    this.tasks.addAll(tasks);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Refresh mode or an empty list gives 0. In load-more mode with three rows, the last
         * having tasktrackid 57, the result is 57.
         */
        public long getLastTrackId(int mode){
            return (this.tasks.size() > 0 && MODE_REFRESH != mode) ? this.tasks.get(this.tasks.size() - 1).tasktrackid : 0;
        }

        @Override
        public int getCount() {
            return tasks == null ? 0 :tasks.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns a new empty StudentTaskInfo instead of null for a null list or a position
            // below 0 or greater than the size.
            return tasks == null || position < 0 || position > tasks.size() ? new StudentTaskInfo() : tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            TaskViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_class_student_task, null);
                viewHolder = new TaskViewHolder();
                viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.tasktype_state);
                viewHolder.deliverTimeView = (TextView) convertView.findViewById(R.id.delivertime_time);
                viewHolder.finishTimeView = (TextView) convertView.findViewById(R.id.finishtime_tv);
                viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.title_description);
                viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.right_arrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TaskViewHolder) convertView.getTag();
            }
            StudentTaskInfo task = tasks.get(i);
            if(task != null){
                // The raw description "submit_paper_task" is shown as the paper_homework string;
                // other descriptions are shown as they are.
                if("submit_paper_task".equals(task.description)){
                    viewHolder.descriptionView.setText(getString(R.string.paper_homework));
                }else {
                    viewHolder.descriptionView.setText(task.description);
                }
                viewHolder.deliverTimeView.setText(task.delivertime);

                // The filter is fixed for the activity's life, so hiding the arrow and finish time
                // on recycled rows never needs undoing.
                if(!TextUtils.isEmpty(finishedOnly)){
                    viewHolder.finishTimeView.setText(getString(R.string.task_list_deadline,task.finishtime));
                }else{
                    viewHolder.arrowIcon.setVisibility(View.GONE);
                    viewHolder.finishTimeView.setVisibility(View.GONE);
                }
                // Task type 0 has no icon, 1 shows the homework icon, and any other value shows
                // the video icon.
                if(task.tasktype == 0){
                    viewHolder.typeIcon.setVisibility(View.GONE);
                }else {
                    viewHolder.typeIcon.setVisibility(View.VISIBLE);
                    if(1 == task.tasktype){
                        viewHolder.typeIcon.setImageResource(R.drawable.class_student_task_homework);
                    }else{
                        viewHolder.typeIcon.setImageResource(R.drawable.class_student_task_video);
                    }
                }
            }
            return convertView;
        }

        private class TaskViewHolder {
            public ImageView typeIcon;
            public TextView deliverTimeView;
            public TextView finishTimeView;
            public TextView descriptionView;
            public ImageView arrowIcon;
        }
    }
}
