/*
 * Lists one student's collected tasks in a pull-to-refresh list that pages by task id. initData
 * reads the student, the title and an optional finished-only or unfinished-only flag from the
 * intent. initViews builds the shared query and starts the first load; pulling down reloads and
 * pulling up appends, both through loadTasks. Each request runs on an IO thread and its result
 * goes to CollectionTaskListSubscriber on the main thread. The adapter shares the activity's
 * taskList, and tapping a task opens TeacherStudentActivity only when that task has a finish time.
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

/***
 * 班级收藏-》个人收藏-》教学变更或作业收藏
 */
public class TeacherCollectionStuTaskListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	
	PullToRefreshListView listView;
	
	TaskListAdapter taskAdapter;
	
	
	private List<StudentTaskInfo> taskList;
	
	private QueryCollectStuTaskListInput queryInput;
	
	private String studentName;
	
	private long studentUid;
	
	private String title;
	
	/**
	 * When opened from the student info screen, exactly one of these two flags is set and the
	 * other stays null.
	 */
	private String finishedOnlyParam; // 只看已完成列表标志参数
	
    private String unfinishedOnlyParam; // 只看未完成列表标志参数
	
	
	/**
	 * Holds MODE_REFRESH or MODE_LOAD_MORE for the load in progress. Each pull handler sets it
	 * before calling loadTasks.
	 */
	int loadType;  // 加载类型
	
	private final int MODE_LOAD_MORE = 0;
	
	private final int MODE_REFRESH = 1;
	
	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_collect_stu_tasklist;
	}

	@Override
	protected void initData() {
		this.studentUid = getIntent().getLongExtra("suid", 0L);
		this.studentName = getIntent().getStringExtra("sname");
		this.title = getIntent().getStringExtra("title");
		this.finishedOnlyParam = getIntent().getStringExtra("finishedonly"); // 只显示已完成列表
		this.unfinishedOnlyParam = getIntent().getStringExtra("unfinishedonly"); // 只显示未完成列表
		this.loadType = MODE_REFRESH; // 默认是刷新
		
		// The adapter receives this same list object, so changes made through the adapter are
		// visible through this field.
		this.taskList = new ArrayList<StudentTaskInfo>();
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.teacher_title_back_img).setOnClickListener(new CollectionTaskListFinishListener(this));
		
		((TextView)findViewById(R.id.teacher_title_content)).setText(title);
	}

	@Override
	protected void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.collect_stu_tasklist_listview);
		
		// BOTH enables the pull-down callback (onPullDownToRefresh) and the pull-up callback
		// (onPullUpToRefresh).
		listView.setMode(PullToRefreshBase.Mode.BOTH);   // 上拉加载，下拉刷新 
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		
		taskAdapter = new TaskListAdapter(getApplicationContext(), taskList);
		
		listView.setAdapter(taskAdapter);
		
		// One query object lasts for the activity's lifetime. loadTasks overwrites lastid on every
		// load, while the student and flag fields stay fixed.
		queryInput = new QueryCollectStuTaskListInput();
		queryInput.suid = studentUid;  // 学生id
		queryInput.lastid = 0;
		queryInput.finishedonly = this.finishedOnlyParam;
		queryInput.unfinishedonly = this.unfinishedOnlyParam;

		loadTasks(loadType, queryInput);
		
		
	}
	
	/**
	 * Sets the paging cursor before the request: a refresh sends lastid 0 and a load-more sends
	 * the id of the last listed task. Example: with tasks 50, 42 and 31 listed, a pull-up sends
	 * lastid 31. The long id is narrowed to int.
	 */
	private void loadTasks(int type, QueryCollectStuTaskListInput queryInput) {
		queryInput.lastid = (int)taskAdapter.getLastTaskId(type);
		
        // 请求班级或学生收藏任务清单	
		requestTaskList(queryInput);
	}
	
	private void requestTaskList(QueryCollectStuTaskListInput queryInput) {
		// The loading dialog appears before the request is sent; results come back on the main
		// thread through CollectionTaskListSubscriber.
		showLoadingDialog(R.string.loading);
		ApiClient.getService().getCollectStuTaskList(queryInput.toMap())
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new CollectionTaskListSubscriber(this));
	}


	/**
	 * Opening the detail screen requires a non-empty finish time, which matches getView showing
	 * the right arrow only on those rows.
	 */
	public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
		// 拿到任务对象
		StudentTaskInfo task = (StudentTaskInfo) parent.getAdapter().getItem(position);
		if (task != null && !TextUtils.isEmpty(task.finishtime)) { // 为未完成时点击时不跳转 因为前端没显示未完成的可点击监听
			// 跳转到任务详情页
			Intent intent = new Intent(this, TeacherStudentActivity.class);
			
			intent.putExtra("taskid", task.taskid); 
			intent.putExtra("suid", this.studentUid);
			// The detail screen's title joins the student name and the task description with a
			// hyphen.
			intent.putExtra("title", this.studentName + "-" + task.description);
			intent.putExtra("name", this.studentName);
			
			startActivity(intent);
		}	
	}

	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 这种方式是要刷新最新的数据
		loadType = MODE_REFRESH;// 刷新
		loadTasks(loadType, queryInput);     
	}

	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadType = MODE_LOAD_MORE; //  加载更多
		
		loadTasks(loadType, queryInput);
	}
	
	/**
	 * 作业列表adapter
	 */
	class TaskListAdapter extends BaseAdapter {
		
		private Context context;
		
		private List<StudentTaskInfo> tasks;
		
		public TaskListAdapter(Context context, List<StudentTaskInfo> tasks) {
			this.context = context;
			this.tasks = tasks;
		}
		
		
		/**
		 *  更新页面
		 * @param tasks
		 */
		public void updateTasks(final List<StudentTaskInfo> tasks, final int loadType) {
			// A null result changes nothing. Load-more appends to the current rows; any other mode
			// clears them first, so a refresh replaces the whole list.
			if (tasks != null) {
				if (MODE_LOAD_MORE == loadType) { // 加载更多
					this.tasks.addAll(tasks);
				} else {  // 下拉更新、默认更新
					this.tasks.clear();
					this.tasks.addAll(tasks);
				}
				
				this.notifyDataSetChanged();
			}		
		}
		
		/**
		 * Returns the paging cursor for the next request: 0 for a refresh or an empty list,
		 * otherwise the taskid of the last row.
		 */
		public long getLastTaskId(int loadType) {
			if (tasks.size() > 0 && MODE_REFRESH != loadType) { 

				return tasks.get(tasks.size()-1).taskid;
				
			}
			return 0;
		}

		@Override
		public int getCount() {
			
			return tasks == null ? 0 : tasks.size();
		}

		@Override
		public Object getItem(int position) {
			
			// An out-of-range position returns a new empty StudentTaskInfo instead of throwing, so
			// callers always get a non-null object.
			if (tasks == null || position < 0 || position >= tasks.size())
				return new StudentTaskInfo();
			
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder holder;
		    
			// Child views are inflated and cached in a ViewHolder only for a new row; a recycled
			// row reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_taskdynamic_state, null);
				
				holder = new ViewHolder();
				holder.taskTypeIcon = (ImageView) convertView.findViewById(R.id.tasktype_state);
				holder.deliverTimeText = (TextView) convertView.findViewById(R.id.delivertime_time);
				holder.finishTimeText = (TextView) convertView.findViewById(R.id.finishtime_tv);
				holder.descriptionText = (TextView) convertView.findViewById(R.id.title_description);
				holder.rightArrow = (ImageView) convertView.findViewById(R.id.right_arrow);
				
				convertView.setTag(holder);
			} else {
			    holder = (ViewHolder) convertView.getTag();
			}

			StudentTaskInfo task = tasks.get(position);
			
			if (task != null) {
				// 显示标题
				holder.descriptionText.setText(task.description);
				
				// 显示投递时间
				holder.deliverTimeText.setText(task.delivertime);
				
				// 显示完成时间（a:未完成）
				if(!TextUtils.isEmpty(task.finishtime)) {
				    // Rows with a finish time show it through the deadline format string, plus the
				    // arrow that marks them as tappable.
				    holder.finishTimeText.setText(getString(R.string.task_list_deadline, task.finishtime));
				    holder.rightArrow.setVisibility(View.VISIBLE);
				} else { // 若完成时间为空，隐藏右箭头
				    holder.finishTimeText.setText("");
				    holder.rightArrow.setVisibility(View.GONE);
				}
				
				// Task type 0 shows no icon, 1 shows the homework icon, and any other value shows
				// the weike icon.
				if (0 == task.tasktype) {
                    holder.taskTypeIcon.setVisibility(View.GONE);
                } else if (1 == task.tasktype) {
                    holder.taskTypeIcon.setVisibility(View.VISIBLE);
                    holder.taskTypeIcon.setBackgroundResource(R.drawable.homework);
                } else {
                    holder.taskTypeIcon.setVisibility(View.VISIBLE);
                    holder.taskTypeIcon.setBackgroundResource(R.drawable.weike);
                }
	
			}
			return convertView;
		}

		/**
		 * holder
		 *
		 */
		private class ViewHolder {
		    public ImageView taskTypeIcon;
		    
		    public TextView deliverTimeText;
		    
		    public TextView finishTimeText;
		    
		    public TextView descriptionText;
		    
		    public ImageView rightArrow;
		}

	}
	
	
}
