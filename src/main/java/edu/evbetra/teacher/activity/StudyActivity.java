/*
 * Student homework home screen: a pull-to-refresh task list with a notice banner added as a list
 * header, a fixed row-zero header inside the adapter, and pages of twenty tasks. initData seeds
 * the banner with one local page and reads a camera-guide flag. initViews wires up the list, fills
 * the banner and may post a delayed runnable. onResume reloads tasks only when needsRefresh is
 * set; that flag starts true and is raised again by a "publishSuccess" broadcast. A floating bar
 * appears once the list scrolls past its first rows.
 */
package edu.evbetra.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.YjyxApplication;
import edu.evbetra.teacher.model.HomeworkTaskList;
import edu.evbetra.teacher.model.QueryHomeworkInput;
import edu.evbetra.teacher.model.UrgeHomeworkInput;
import edu.evbetra.teacher.model.student.NoticeInfo;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.ActivityUtils;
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

public class StudyActivity extends BaseActivity implements AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2 {
	public LinearLayout floatingBar;
	public PullToRefreshListView refreshListView;
	public ListView listView;

	public HomeworkAdapter adapter;

	ConvenientBanner banner;

	private HomeworkTaskList taskList;
	private final int DIRECTION_LOAD_MORE = 0;
	private final int DIRECTION_REFRESH = 1;
	/**
	 * Recorded before each loadTasks call and read by showTasks to choose between appending and
	 * replacing.
	 */
	private int direction;

	/**
	 * Banner page data. It starts with one local item, and more than one entry is needed before
	 * the banner rotates in onResume.
	 */
	List<NoticeInfo.NoticeItem> notices;

    /**
     * Read from the "show_guide" preferences under "show_camera_flag", defaulting to 0. Only -1
     * schedules the delayed runnable in initViews, and markCameraGuideShown stores -2.
     */
    private int cameraFlag;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_study;
	}

	@Override
	protected void initListeners() {
        setStatusBarHeight(ActivityUtils.getStatusBarHeight((Context) this));
	}

	@Override
	protected void initData() {
		direction = DIRECTION_REFRESH;
        notices = new ArrayList<>();
        NoticeInfo.NoticeItem first = new NoticeInfo.NoticeItem();
        // A local resource URI built from the package name, so the banner has a page before any
        // notices arrive.
        first.img = "res://" + getPackageName() + "/2130837822";
        first.type = 2;
        notices.add(first);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("show_guide", Context.MODE_PRIVATE);
        cameraFlag = preferences.getInt("show_camera_flag", 0);
	}

	@Override
	protected void initViews() {

		floatingBar = (LinearLayout) findViewById(R.id.layout_xuan);
		refreshListView = (PullToRefreshListView) findViewById(R.id.ptr_study);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnScrollListener(this);

		refreshListView.setOnRefreshListener(this);
		// headView goes onto the inner ListView, so it scrolls with the rows and sits above the
		// adapter's own row-zero header.
		listView = refreshListView.getRefreshableView();

		View headView =  View.inflate(this, R.layout.head_homework_home, null);
		listView.addHeaderView(headView);
        banner = (ConvenientBanner) headView.findViewById(R.id.convenientBanner);
		// Runs after banner is looked up from headView, because it configures that banner right
		// away.
		loadNoticesAndBanner();

        adapter = new HomeworkAdapter(new ArrayList<HomeworkTaskList.TaskItem>());

        refreshListView.setAdapter(adapter);
        // Only a stored flag of -1 schedules the runnable, 300 ms after the views are built.
        if (-1 == cameraFlag) {
            int delay = 300;
            new Handler().postDelayed(new StudyRefreshRunnable(this), delay);
        }
    }

    /**
     * Opens a full-screen popup at the bottom of publish_root_view. It is focusable, so it takes
     * touches and the back key. img_know's listener receives the popup itself; tv_test_camera's
     * listener receives only this activity.
     */
    final void showCameraGuide() {
        View v = LayoutInflater.from(this).inflate(R.layout.item_camera_guide_view, null);
        PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        v.findViewById(R.id.img_know).setOnClickListener(new DismissPopupClickListener(this, popupWindow));
        v.findViewById(R.id.tv_test_camera).setOnClickListener(new OpenTeacherPrivateClickListener(this));
        popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
        popupWindow.showAtLocation((View) findViewById(R.id.publish_root_view), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Writes -2 with apply, which saves asynchronously. Later launches then read a flag other than
     * -1 and do not schedule the runnable.
     */
    final void markCameraGuideShown() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("show_guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("show_camera_flag", -2);
        editor.apply();
    }

	/**
	 * Hands the current notices list to the banner with a two-drawable page indicator and a click
	 * listener, then requests "get_my_notice" on the io scheduler.
	 */
	private void loadNoticesAndBanner() {
		banner.setPages(new BannerHolderCreator(this), notices).setPageIndicator(new int[]{R.drawable.ic_page_indicator_unfocused, R.drawable.ic_page_indicator_focused}, 50);
		banner.setOnItemClickListener(new BannerItemClickListener(this));
		RequestSubscriber subscriber = new RequestSubscriber.Builder<NoticeInfo>(this, false).setSuccessListener(new BannerNoticeSuccessCallback(this)).setErrorListener(new NoOpErrorCallback(this)).build();
		ApiClient.getService().getNoticeByAction("get_my_notice")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	/**
	 * Same page query as the teacher list: count "20", with last_id "0" on a refresh or the last
	 * loaded id on a load-more.
	 */
	private void loadTasks(int direction) {

		QueryHomeworkInput input = new QueryHomeworkInput();
		input.action = "getstudenttasks";
		input.count = "20";
		input.direction = String.valueOf(direction);
		input.last_id = String.valueOf(adapter.getLastId(direction));

		RequestSubscriber subscriber = new RequestSubscriber.Builder<HomeworkTaskList>(this)
				.setSuccessListener(new StudyTaskListSuccessCallback(this))
				.setFinalErrorListener(new StudyLoadErrorCallback(this))
				.setMessageResId(R.string.fetch_failed).build();

		ApiClient.getService().getHomeworkTaskList(input.toMap())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(subscriber);
	}

	/**
	 * addTasks ignores a null page, but onRefreshComplete still runs, so the pull indicator stops.
	 */
	public void showTasks(HomeworkTaskList taskList){

        refreshListView.setVisibility(View.VISIBLE);

		this.taskList = taskList;
		adapter.addTasks(this.taskList.getTasks(), direction);
		refreshListView.onRefreshComplete();
	}

	/**
	 * Sends only the task id; the stream ends at DESTROY, like loadTasks.
	 */
	private Subscription urgeHomework(Context context, long taskid) {
		UrgeHomeworkInput input = new UrgeHomeworkInput();
		input.taskid = taskid;

		RequestSubscriber subscriber = new RequestSubscriber.Builder<>(context, false).setMessageResId(R.string.urgehomework_failed)
				.setSuccessListener(new StudyUrgeHomeworkSuccessCallback(this, context)).build();

		return ApiClient.getService().postTaskResult(input.toMap())
				.subscribeOn(Schedulers.io())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	/**
	 * Only the positive button sends the request; the given context goes to the subscriber and its
	 * success callback.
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
     * Starts true so the first onResume loads tasks. It is cleared at the end of every onResume
     * and set again by PublishReceiver. Returning from another screen with no broadcast skips the
     * reload; after a "publishSuccess" broadcast, the next resume reloads the first page.
     */
    boolean needsRefresh = true;

    @Override
    protected void onResume() {
        super.onResume();
        direction = DIRECTION_REFRESH;
        if (needsRefresh) {
            loadTasks(DIRECTION_REFRESH);
        }
        // With only the seeded page there is nothing to rotate, so turning every 3000 ms starts
        // only with two or more notices; onPause stops it.
        if (notices.size() > 1) {
            banner.startTurning(3000L);
        }
        needsRefresh = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        banner.stopTurning();
    }

    /**
     * Created once in onStart; a non-null value means it is already registered.
     */
    private PublishReceiver publishReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        // A receiver for "publishSuccess" is created on the first start and kept until destroy.
        if (publishReceiver != null) {
            return;
        }
        publishReceiver = new PublishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("publishSuccess");
        registerReceiver(publishReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        // Pairs with the single registration in onStart and runs before super.onDestroy.
        unregisterReceiver(publishReceiver);
        super.onDestroy();
    }

    /**
     * Only marks the next resume to reload and loads nothing itself. A publish that arrives while
     * this screen is showing takes effect after the next pause and resume, or after a pull.
     */
    class PublishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("publishSuccess".equals(action)) {
                needsRefresh = true;
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The index counts the list's header rows. INVISIBLE keeps the bar's space in the layout,
        // so showing it does not shift other views.
        floatingBar.setVisibility(firstVisibleItem >= 2 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Position 0 is a fixed header row and tasks start at position 1, so getCount adds one and
     * getItem subtracts one.
     */
    class HomeworkAdapter extends BaseAdapter {

		private List<HomeworkTaskList.TaskItem> tasks;
		final StudyActivity activity = StudyActivity.this;

		public HomeworkAdapter(List<HomeworkTaskList.TaskItem> tasks) {
			this.tasks = tasks;
		}

		/**
		 * Returns 0 for a refresh or an empty list; otherwise it returns the last task's id as the
		 * paging cursor.
		 */
		public long getLastId(int direction) {
			return tasks.size() > 0 && direction == DIRECTION_LOAD_MORE ? tasks.get(tasks.size() - 1).getId() : 0;
		}

		/**
		 * Appends on load-more; otherwise it clears and refills. After merging, dev_no_homework
		 * shows only when the list is empty: a refresh returning [] shows it, while a load-more
		 * returning [] onto five tasks keeps it hidden. A null page changes nothing.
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

			if (tasks.size() == 0) {
				findViewById(R.id.dev_no_homework).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.dev_no_homework).setVisibility(View.GONE);
			}

			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			// The extra slot is the header row, so with no tasks the count is 1 and the header
			// still shows.
			return tasks == null ? 1 : tasks.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// Position 0 is the header row; tasks start at position 1.
		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Stays null for the header type; it is read only when the type is 1.
			ViewHolder holder = null;

			int type = getItemViewType(position);

			// Because getViewTypeCount returns 2, the ListView hands back only views of the same
			// type. A recycled type-1 view therefore always carries a ViewHolder tag, and a header
			// view needs none.
			if (convertView == null) {

				if (type == 0) {
					convertView = LayoutInflater.from(StudyActivity.this.getApplication()).inflate(R.layout.head_homework_home_two, null);
				} else {
					convertView = LayoutInflater.from(StudyActivity.this.getApplication()).inflate(R.layout.item_study_homework, null);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				}

			} else if (type == 1){
				holder = (ViewHolder) convertView.getTag();
			}

			if (type != 0) {

				// Row position 1 maps to task index 0.
				HomeworkTaskList.TaskItem item = tasks.get(position - 1);

				if (item != null) {

					// Visibility is set in both branches because rows are recycled.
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
							strDate = targetFormat.format(df2.parse(item.getDelivertime()));
							holder.deliverTimeView.setText(strDate);
						} catch (ParseException e2) {
							holder.deliverTimeView.setText("");
							e2.printStackTrace();
						}
					}

                    holder.resourceNameView.getPaint().setFakeBoldText(true);
					holder.resourceNameView.setText(item.getResourcename());

					double correctRate = FormatUtils.percentOf(item.getTotal_correct(), item.getTotal_wrong());
					// The shown percentage rounds item.ratio times 100, so 0.456 becomes "   46%".
					// correctRate from percentOf is only passed to the click listener.
					holder.correctRateView.setText("   " + Math.round(item.ratio * 100.0) + "%");

					holder.contentContainer.setOnClickListener(new StudyTaskItemClickListener(this, item, correctRate));

					// The urge button appears only while isGreaterThan(total, finished) holds, and
					// is hidden otherwise so that a recycled row does not keep it.
					if (FormatUtils.isGreaterThan(item.getTotal(), item.getFinished())) {
						holder.urgeButton.setVisibility(View.VISIBLE);
						holder.urgeButton.setOnClickListener(new StudyTaskActionClickListener(this, item));
					} else {
						holder.urgeButton.setVisibility(View.GONE);
					}

					// roleTeacher shows the paper or test icon depending on result_from. Types 4
					// and 5 show the read icon and hide the correct-rate layout, type 6 shows the
					// preview icon, and all others show the video icon.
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

	/**
	 * direction is set before loading so that showTasks replaces the list; the pull-up handler
	 * below sets load-more so it appends.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		direction = DIRECTION_REFRESH;
		loadTasks(DIRECTION_REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		direction = DIRECTION_LOAD_MORE;
		loadTasks(DIRECTION_LOAD_MORE);
	}

	/**
	 * Each instance stores its own image view in createView and fills it in UpdateUI, so
	 * createView must run first on the same instance.
	 */
	public class NoticeBannerHolder implements Holder<NoticeInfo.NoticeItem> {
		private SimpleDraweeView imageView;

		@Override
		public View createView(Context context) {
			// The image view is detached from its inflated parent because a view that already has
			// a parent cannot be added to the banner page.
			ViewGroup parent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_image, null);
			imageView = (SimpleDraweeView) parent.findViewById(R.id.favicon);
			parent.removeView(imageView);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, NoticeInfo.NoticeItem data) {
			imageView.setImageURI(Uri.parse(data.img));
		}
	}
}
