/*
 * Lists the homework tasks published for one resource, named by the "title" and "id" extras of the
 * launching intent, in a pull-to-refresh list that asks for 20 tasks per request. A pull-down
 * sends direction 1 with last_id 0, and a pull-up sends direction 0 with the id of the last shown
 * task. loadRecords builds the query, and requestRecords shows a loading dialog and runs the call
 * on an I/O thread, observing on the main thread with a subscriber given this activity. The
 * adapter keeps its own task list; its updateTasks appends rows for direction 0 and replaces them
 * for any other direction.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.HomeworkTaskList;
import edu.evbetra.teacher.model.QueryHomeworkInput;
import edu.evbetra.teacher.network.ApiClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherOneLessonPubRecordActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private String title;
    /**
     * Stays -1 when the intent carries no "id" extra.
     */
    private long relatedResourceId;
    HomeworkTaskList taskList;
    /**
     * Direction value for loading older tasks; sent as the string "0" and makes the adapter
     * append.
     */
    private final int loadMoreDirection = 0;
    /**
     * Direction value for refreshing; sent as "1" and makes the adapter replace its rows.
     */
    private final int refreshDirection = 1;
    /**
     * Separate from the list the adapter displays, which is created in initViews.
     */
    private List<HomeworkTaskList.TaskItem> tasks;
    /**
     * Set by each pull to the direction of the request it starts.
     */
    int direction;
    PublishRecordAdapter adapter;
    PullToRefreshListView listView;

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        relatedResourceId = getIntent().getLongExtra("id", -1);
        tasks = new ArrayList<HomeworkTaskList.TaskItem>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_lesson_publish_record;
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img)
                .setOnClickListener(new PubRecordCloseListener(this));
        ((TextView)findViewById(R.id.teacher_title_content)).setText(title);
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.published_lesson_record);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // Inflates rows with the application context and starts from its own empty list.
        adapter = new PublishRecordAdapter(getApplicationContext(), new ArrayList<HomeworkTaskList.TaskItem>());
        listView.setAdapter(adapter);
        // The first load uses the refresh direction, so it sends last_id 0 and asks for the newest
        // tasks.
        loadRecords(refreshDirection);
    }

    private void loadRecords(int direction) {
        QueryHomeworkInput input = new QueryHomeworkInput();
        input.action = "getstudenttasks";
        // Page size and task type are sent as fixed values on every request.
        input.count = "20";
        input.direction = String.valueOf(direction);
        input.tasktype = 2;
        input.relatedresourceid = relatedResourceId;
        // For example, if the last shown task has id 57, a pull-up sends last_id "57", while a
        // refresh sends "0" whatever is on screen.
        input.last_id = String.valueOf(adapter.getLastTaskId(direction));
        requestRecords(input);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        direction = refreshDirection;
        loadRecords(refreshDirection);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        direction = loadMoreDirection;
        loadRecords(loadMoreDirection);
    }

    private void requestRecords(QueryHomeworkInput input) {
        showLoadingDialog(R.string.loading);
        ApiClient.getService().getHomeworkTaskList(input.toMap())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HomeworkTaskListSubscriber(this));
    }

    class PublishRecordAdapter extends BaseAdapter {
        final TeacherOneLessonPubRecordActivity activity = TeacherOneLessonPubRecordActivity.this;

        private Context context;
        private List<HomeworkTaskList.TaskItem> tasks;

        public PublishRecordAdapter(Context context, List<HomeworkTaskList.TaskItem> tasks) {
            this.context = context;
            this.tasks = tasks;
        }

        /**
         * Ignores a null list without notifying. For example, with 20 rows shown, a load-more
         * batch of 20 gives 40 rows, and a refresh batch of 20 leaves exactly those 20.
         */
        public void updateTasks(List<HomeworkTaskList.TaskItem> tasks, int direction) {
            if (tasks != null) {
                if (direction == loadMoreDirection) {
                    this.tasks.addAll(tasks);
                } else {
                    this.tasks.clear();
                    this.tasks.addAll(tasks);
                }
                notifyDataSetChanged();
            }
        }

        public long getLastTaskId(int direction) {
            // Only load-more uses a cursor; an empty list or any other direction yields 0.
            if (this.tasks.size() > 0 && direction == loadMoreDirection) {
                return this.tasks.get(tasks.size() - 1).getId();
            }
            return 0;
        }

        @Override
        public int getCount() {
            return tasks == null ? 0 : tasks.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns a new empty TaskItem instead of throwing.
            if (tasks != null && position >= 0 && position < tasks.size()) {
                return tasks.get(position);
            } else {
                return new HomeworkTaskList.TaskItem();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PublishRecordViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_yjlesson_publish_record, null);
                holder = new PublishRecordViewHolder();
                holder.publishTime = (TextView) convertView.findViewById(R.id.publish_time);
                holder.description = (TextView) convertView.findViewById(R.id.text_description);
                holder.detailLink = (TextView) convertView.findViewById(R.id.check_lesson_detail);
                convertView.setTag(holder);
            } else {
                holder = (PublishRecordViewHolder) convertView.getTag();
            }

            HomeworkTaskList.TaskItem taskItem = tasks.get(position);
            if (taskItem != null) {
                // Expects delivery times without fractional seconds, such as date, T, then
                // HH:mm:ss.
                DateFormat sdf =
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    Date date = sdf.parse(taskItem.getDelivertime());
                    Date today = new Date();
                    StringBuilder dateBuilder = new StringBuilder();
                    // Compares day of month, month and year in the default time zone; a task
                    // delivered today at 9:05 shows the today string, a space and "09:05".
                    if (date.getDate() == today.getDate() && date.getMonth() == today.getMonth() && date.getYear() == today.getYear()) {
                        dateBuilder.append(context.getString(R.string.today_str))
                                .append(" ")
                                .append(date.getHours() < 10 ? "0" + date.getHours() : "" + date.getHours())
                                .append(":")
                                .append(date.getMinutes() < 10 ? "0" + date.getMinutes() : "" + date.getMinutes());
                    } else {
                        // Any other day shows the full date and time, as yyyy-MM-dd HH:mm.
                        dateBuilder.append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
                    }
                    holder.publishTime.setText(dateBuilder.toString());
                } catch (Exception e) {
                    holder.publishTime.setText(taskItem.getDelivertime().replace("T", ""));
                }
                holder.description.setText(taskItem.getDescription());
                // The listener is set again on every bind, so a recycled row opens the task now
                // shown in it.
                holder.detailLink.setOnClickListener(new HomeworkTaskClickListener(this, taskItem));
            }

            return convertView;
        }

        private class PublishRecordViewHolder {
            public TextView publishTime;
            public TextView description;
            public TextView detailLink;
        }
    }
}
