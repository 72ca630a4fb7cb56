/*
 * Shows a teacher's pull-to-refresh list of student homework tasks, requested twenty at a time. A
 * pull-down and every resume reload the first page, and a pull-up asks for the page after the last
 * loaded task id. The shared direction field records which kind of load was started last, and
 * showTasks later uses it to tell the adapter whether to replace or append. Tapping a row opens
 * HomeWorkDetailActivity, and the urge dialog posts a reminder request for a single task.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.activity.MainActivityV2;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.YjyxApplication;
import edu.evbetra.teacher.model.HomeworkTaskList;
import edu.evbetra.teacher.model.QueryHomeworkInput;
import edu.evbetra.teacher.model.UrgeHomeworkInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.FormatUtils;
import edu.evbetra.teacher.util.RequestSubscriber;
import edu.evbetra.teacher.view.popup.MessageDialog;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudentTaskListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	PullToRefreshListView listView;

	private HomeworkTaskList taskList;
	private TaskAdapter adapter;

	/**
	 * These codes go out as the direction request parameter, as "0" or "1". They also choose the
	 * paging cursor in getLastId and append-or-replace in addTasks.
	 */
	private final int DIRECTION_LOAD_MORE = 0;
	private final int DIRECTION_REFRESH = 1;
	/**
	 * Set before each loadTasks call. showTasks reads this field, not the argument the request was
	 * sent with, so the load started last decides how an arriving page is merged.
	 */
	private int direction;
	
	@Override
	protected int getLayoutId() {
		return R.layout.teacher_activity_student_task;
	}

	@Override
	protected void initData() {
		direction = DIRECTION_REFRESH;
	}
	
	@Override
	protected void initListeners() {
		findViewById(R.id.teacher_title_back_img).setOnClickListener(new OpenMainActivityClickListener(this));
		((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.students_homework);
	}

	@Override
	protected void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.student_task_list_view);
		// BOTH enables pull-down and pull-up; the two refresh callbacks below map them to
		// DIRECTION_REFRESH and DIRECTION_LOAD_MORE.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// The adapter keeps this list and refills it in place: addTasks clears and adds to it
		// rather than replacing the reference.
		adapter = new TaskAdapter(new ArrayList<HomeworkTaskList.TaskItem>());
		listView.setAdapter(adapter);
	}

	/**
	 * Builds the query for one page with count "20". A refresh sends last_id "0"; a load-more
	 * sends the id of the last task shown. For example, with ids [31, 27, 22] loaded, a pull-up
	 * sends direction "0" and last_id "22".
	 */
	private void loadTasks(int direction) {

		QueryHomeworkInput input = new QueryHomeworkInput();
		input.action = "getstudenttasks";
		input.count = "20";
		input.direction = String.valueOf(direction);
		input.last_id = String.valueOf(adapter.getLastId(direction));

		RequestSubscriber subscriber = new RequestSubscriber.Builder<HomeworkTaskList>(this)
				.setSuccessListener(new TaskListSuccessCallback(this))
				.setFinalErrorListener(new TaskListErrorCallback(this))
				.setMessageResId(R.string.fetch_failed).build();

		// The request runs on the io scheduler and results come back on the main thread.
		// bindUntilEvent ends the stream at DESTROY, so no callback reaches a destroyed screen.
		ApiClient.getService().getHomeworkTaskList(input.toMap())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(subscriber);
	}

	/**
	 * Applies a fetched page. The empty view is rebuilt on every call so that an empty adapter
	 * shows the default empty-homework message, and the separate dev_no_homework view is hidden.
	 */
	public void showTasks(HomeworkTaskList taskList) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_default_empty, null);
        listView.setEmptyView(view);
        TextView textView = (TextView) view.findViewById(R.id.tv_default_msg);
        textView.setText(R.string.default_empty_homework_msg);
        listView.setVisibility(View.VISIBLE);
        findViewById(R.id.dev_no_homework).setVisibility(View.GONE);

		// addTasks ignores a null task list, but onRefreshComplete still runs, so the pull
		// indicator stops after every successful response.
		this.taskList = taskList;
		adapter.addTasks(this.taskList.getTasks(), direction);
		listView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The list's positions run one ahead of the adapter's, so list position 1 is adapter item
		// 0. Without the subtraction, a tap would open the task in the next row.
		HomeworkTaskList.TaskItem item = (HomeworkTaskList.TaskItem) adapter.getItem(position-1);

		Intent intent = new Intent(this, HomeWorkDetailActivity.class);
		intent.putExtra("taskid", item.getId());
		intent.putExtra("RESOURCE_NAME", item.getResourcename());
		intent.putExtra("RELATED_RESOURCE_ID", item.getRelatedresourceid());
		// CORRECT_RATE comes from the correct and wrong totals through FormatUtils.percentOf, not
		// from the ratio field that the row displays.
		intent.putExtra("CORRECT_RATE", FormatUtils.percentOf(item.getTotal_correct(), item.getTotal_wrong()));
        intent.putExtra("TASK_TYPE", item.getTasktype());

		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		// Setting the field before the request makes showTasks clear the list and refill it when
		// the response arrives.
		direction = DIRECTION_REFRESH;
		loadTasks(DIRECTION_REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		// Load-more makes getLastId send the last loaded id and makes showTasks append the new
		// page.
		direction = DIRECTION_LOAD_MORE;
		loadTasks(DIRECTION_LOAD_MORE);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, the first start included, reloads the first page and
        // replaces whatever the list held.
        direction = DIRECTION_REFRESH;
        loadTasks(DIRECTION_REFRESH);
    }

	/**
	 * Asks for confirmation first. Only the positive button sends the request; cancel just closes
	 * the dialog. The given context goes to the urge subscriber and its success callback.
	 */
	void showUrgeHomeworkDialog(final Context context, final long taskid) {
		new MessageDialog.Builder(this).setMessage(R.string.urge_homework_confirm)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						urgeHomework(context, taskid);
					}
				})
				.setNegativeButton(R.string.cancel, null).create().show();
	}

    /**
     * Sends an UrgeHomeworkInput that carries only the task id. Like loadTasks, the stream ends at
     * DESTROY.
     */
    private Subscription urgeHomework(Context context, long taskid) {
		UrgeHomeworkInput input = new UrgeHomeworkInput();
		input.taskid = taskid;
		RequestSubscriber subscriber = new RequestSubscriber.Builder<>(context).setMessageResId(R.string.urgehomework_failed)
				.setSuccessListener(new UrgeHomeworkSuccessCallback(this, context)).build();

		return ApiClient.getService().postTaskResult(input.toMap())
				.subscribeOn(Schedulers.io())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

    @Override
    public void onBackPressed() {
        // Back opens MainActivityV2. super is not called, so the back key does not finish this
        // activity by itself.
        startActivity(new Intent(this, MainActivityV2.class));
    }

    /**
     * Row adapter over a list of TaskItem. Rows are recycled through ViewHolder tags, so getView
     * sets every visibility it can change in both branches of each choice.
     */
    class TaskAdapter extends BaseAdapter {
		final StudentTaskListActivity activity = StudentTaskListActivity.this;

		private List<HomeworkTaskList.TaskItem> tasks;

		public TaskAdapter(List<HomeworkTaskList.TaskItem> tasks) {
			this.tasks = tasks;
		}

		/**
		 * Returns 0 for a refresh or an empty list; otherwise it returns the last item's id, which
		 * serves as the paging cursor.
		 */
		public long getLastId(int direction) {
			return tasks.size() > 0 && direction == DIRECTION_LOAD_MORE ? tasks.get(tasks.size() - 1).getId() : 0;
		}
		
		/**
		 * Load-more appends the page; any other direction clears the list first, so a refresh that
		 * returns an empty list empties the adapter. A null page leaves the list unchanged and
		 * skips notifyDataSetChanged.
		 */
		public void addTasks(List<HomeworkTaskList.TaskItem> animals, int direction) {

			if (animals == null)
				return;

			if (direction == DIRECTION_LOAD_MORE)
				tasks.addAll(animals);
			else {
				tasks.clear();
				tasks.addAll(animals);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return tasks == null ? 0 : tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row is inflated with a null parent and its ViewHolder is stored as the tag. A
			// recycled row reuses the stored holder and skips the findViewById lookups.
			if (convertView == null) {

				convertView = LayoutInflater.from(StudentTaskListActivity.this.getApplication()).inflate(R.layout.item_study_homework, null);

				holder = new ViewHolder(convertView);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HomeworkTaskList.TaskItem item = tasks.get(position);
			if (item != null) {
                // Rows still waiting to be checked (numtocheck above zero) show the wait-check
                // text in place of the correct rate.
                if (item.numtocheck > 0) {
                    holder.correctRateView.setVisibility(View.GONE);
                    holder.waitCheckText.setVisibility(View.VISIBLE);
                } else {
                    holder.correctRateView.setVisibility(View.VISIBLE);
                    holder.waitCheckText.setVisibility(View.GONE);
                }
				Resources res = YjyxApplication.appContext.getResources();
				holder.summaryView.setText(String.format(res.getString(R.string.student_sumarry),
						item.getFinished(), item.getTotal()));

				// The time is parsed with or without milliseconds. It is shown as month/day
				// hour:minute. If neither format parses, the text view is cleared.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
				SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				SimpleDateFormat targetFormat = new SimpleDateFormat("MM月dd日 HH:mm");
				String strDate;
				try {
					Date dt2 = df.parse(item.getDelivertime());
					strDate = targetFormat.format(dt2);
					holder.deliverTimeView.setText(strDate);
				} catch (ParseException e) {
					try {
						holder.deliverTimeView.setText(targetFormat.format(df2.parse(item.getDelivertime())));
					} catch (ParseException e2) {
						e2.printStackTrace();
						holder.deliverTimeView.setText("");
					}
				}

				holder.resourceNameView.getPaint().setFakeBoldText(true);
				holder.resourceNameView.setText(item.getResourcename());

				// correctRate goes only to the detail click listener; the visible percentage comes
				// from item.ratio. For a ratio of 0.456, 45.6 rounds to 46, and the text becomes "
				// 46%" with three leading spaces.
				double correctRate = FormatUtils.percentOf(item.getTotal_correct(), item.getTotal_wrong());
				holder.correctRateView.setText("   " + Math.round(item.ratio * 100.0) + "%");

				holder.contentContainer.setOnClickListener(new TaskItemDetailClickListener(this, item, correctRate));
				
				// The urge button appears only while isGreaterThan(total, finished) holds. It is
				// hidden otherwise so that a recycled row does not keep another task's button.
				if (FormatUtils.isGreaterThan(item.getTotal(), item.getFinished())) {
					holder.urgeButton.setVisibility(View.VISIBLE);
					holder.urgeButton.setOnClickListener(new TaskActionClickListener(this, item));
				} else {
					holder.urgeButton.setVisibility(View.GONE);
				}

                // Icon and correct-rate layout depend on the task type. A type equal to
                // AppConfig.roleTeacher shows the paper icon when result_from is "paper" and the
                // test icon otherwise. Types 4 and 5 get the read icon and hide the layout, type 6
                // gets the preview icon, and every other type gets the video icon.
                if (item.getTasktype() == AppConfig.roleTeacher) {
					if ("paper".equals(item.result_from))
						holder.taskTypeIcon.setImageResource(R.drawable.study_paper_icon);
					else
						holder.taskTypeIcon.setImageResource(R.drawable.study_test_icon);
                    holder.correctLayout.setVisibility(View.VISIBLE);
                } else if (item.getTasktype() == 4 || item.getTasktype() == 5) {
					holder.taskTypeIcon.setImageResource(R.drawable.study_read_icon);
                    holder.correctLayout.setVisibility(View.GONE);
				} else if (item.getTasktype() == 6) {
                    holder.taskTypeIcon.setImageResource(R.drawable.study_preview_icon);
                    holder.correctLayout.setVisibility(View.VISIBLE);
                } else {
					holder.taskTypeIcon.setImageResource(R.drawable.study_video_icon);
                    holder.correctLayout.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

        public class ViewHolder {
            private TextView summaryView;
            private TextView correctRateView;
            private TextView deliverTimeView;
            private TextView resourceNameView;
            private TextView urgeButton;
            private ImageView taskTypeIcon;
            private ImageView waitCheckIcon;
            private TextView correctView;
            private LinearLayout contentContainer;
            private TextView waitCheckText;
            private RelativeLayout correctLayout;
            public ViewHolder(View view) {
                summaryView = (TextView) view.findViewById(R.id.tv_summary);
                correctRateView = (TextView) view.findViewById(R.id.tv_correct_rate);
                deliverTimeView = (TextView) view.findViewById(R.id.tv_delivertime);
                resourceNameView = (TextView) view.findViewById(R.id.tv_resource_name);
                urgeButton = (TextView) view.findViewById(R.id.bt_urge);
                taskTypeIcon = (ImageView) view.findViewById(R.id.iv_task_type);
                waitCheckIcon = (ImageView) view.findViewById(R.id.iv_wait_check);
                correctView = (TextView) view.findViewById(R.id.tv_correct);
                contentContainer = (LinearLayout) view.findViewById(R.id.content_container);
                waitCheckText = (TextView) view.findViewById(R.id.tv_wait_check);
                correctLayout = (RelativeLayout) view.findViewById(R.id.rl_correct);
            }
        }
	}
}
