/*
 * One screen serves four single-choice settings: political status, current title, part-time
 * subject and current position, chosen by the "action" intent extra. `initData` reads the extras,
 * then `initViews` picks the title and option array for that action and seeds `selectedItems` with
 * any preselected position. `OptionAdapter` draws each option with its checkbox ticked only when
 * its position is a key in `selectedItems`. The title-bar confirm button sends
 * `selectedItems.get(selectedPosition)` to the matching submit method. That method rejects an
 * empty value with a toast, or else posts it to that setting's endpoint, with the subscription
 * bound to the activity's lifetime.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.TeacherReportAdditionalsubjectInput;
import edu.evbetra.teacher.model.TeacherReportCurrentPositionInput;
import edu.evbetra.teacher.model.TeacherReportCurrentTitleInput;
import edu.evbetra.teacher.model.TeacherReportPoliticalInput;
import edu.evbetra.teacher.network.ApiClient;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 教师相关个人信息的设置界面,包括政治状况,现任教学,现任教职,兼职教学
 */
public class TeacherSomeUserInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/** Intent 数据的 key 值及操作类型 */
	private final String politicalKey = "political";
	/**
	 * The action extra must be non-null for the `equals` calls in `initViews` and `onClick`. Any
	 * value other than these four leaves the list without an adapter and makes confirm do nothing.
	 */
	private final String partTimeSubjectKey = "parttime_sub";
	private final String currentTitleKey = "current_title";
	private final String currentPositionKey = "current_position";
	private final String actionKey = "action";
	/**
	 * The "position" extra carries the index of the already chosen option, and -1 means none.
	 */
	private final String positionKey = "position";
	private ListView listView;// 选项列表
	private String actionType; // 操作类型
	private String info;
	private TextView titleView; // 标头
	/** 选中的子项 */
	Map<Integer, String> selectedItems;
	/** 记录选定项的位置 */
	int selectedPosition = -1;

	// 初始化数据
	@Override
	protected void initData() {
		// Keys are option positions and values are the option text. Confirm looks up only
		// `selectedPosition`, so the map and that index must be kept in step.
		selectedItems = new HashMap<Integer, String>();
		// Without the extra the default of -1 leaves nothing preselected, and no map entry is
		// seeded.
		selectedPosition = getIntent().getIntExtra(positionKey, -1);
		info = getIntent().getStringExtra("info");
		actionType = getIntent().getStringExtra(actionKey);
	}

	/**
	 * 设置布局view,显示在界面
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.teacher_activity_someinfo;
	}

	// 初始化监听器
	@Override
	protected void initListeners() {
		findViewById(R.id.teacher_title_back_img).setOnClickListener(
				new UserInfoCloseListener(this));
		// The shared title bar's confirm view is made visible and routed to this activity's
		// `onClick`.
		TextView title = (TextView) findViewById(R.id.teacher_title_confirm);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.confirm);
		title.setOnClickListener(this);
	}

	// 初始化view
	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.listview_info);
		titleView = (TextView) findViewById(R.id.teacher_title_content);
		// Each branch repeats the same steps for its own string array. A preselected index must
		// lie inside that array; for example, position 2 seeds key 2 with `options[2]`, while an
		// index past the end throws `ArrayIndexOutOfBoundsException`.
		if (actionType.equals(politicalKey)) {
			titleView.setText(R.string.teacher_political);
			String[] options = getResources().getStringArray(R.array.political);
			listView.setAdapter(new OptionAdapter(getApplicationContext(),
					options));
			if (-1 != selectedPosition) {
				selectedItems.put(selectedPosition, options[selectedPosition]);
			}
		} else if (actionType.equals(currentTitleKey)) {// 现任教学
			titleView.setText(R.string.teacher_now_title);
			String[] options = getResources().getStringArray(
					R.array.current_title);
			listView.setAdapter(new OptionAdapter(getApplicationContext(),
					options));
			if (-1 != selectedPosition) {
				selectedItems.put(selectedPosition, options[selectedPosition]);
			}
		} else if (actionType.equals(partTimeSubjectKey)) {// 兼职教学
			titleView.setText(R.string.teacher_teach_subject);
			String[] options = getResources().getStringArray(
					R.array.part_time_subject);
			listView.setAdapter(new OptionAdapter(getApplicationContext(),
					options));
			if (-1 != selectedPosition) {
				selectedItems.put(selectedPosition, options[selectedPosition]);
			}
		} else if (actionType.equals(currentPositionKey)) {// 现任教职
			titleView.setText(R.string.teacher_incumbent_post);
			String[] options = getResources().getStringArray(
					R.array.current_position);
			listView.setAdapter(new OptionAdapter(getApplicationContext(),
					options));
			if (-1 != selectedPosition) {
				selectedItems.put(selectedPosition, options[selectedPosition]);
			}
		}
	}

	// 点击监听事件
	@Override
	public void onClick(View v) {
		// If nothing is selected, `selectedPosition` stays -1 and `get(-1)` returns null. The
		// submit method then shows the "no selection" toast instead of sending anything.
		switch (v.getId()) {
		case R.id.teacher_title_confirm:
			if (actionType.equals(politicalKey)) {
				submitPoliticalStatus(selectedItems.get(selectedPosition));
			} else if (actionType.equals(currentTitleKey)) {
				submitCurrentTitle(selectedItems.get(selectedPosition));
			} else if (actionType.equals(partTimeSubjectKey)) {
				submitAdditionalSubject(selectedItems.get(selectedPosition));
			} else if (actionType.equals(currentPositionKey)) {
				submitCurrentPosition(selectedItems.get(selectedPosition));
			}
		default:
			break;
		}
	}

	/**
	 * 提交政治面貌
	 * 
	 * @param politicalStatus
	 **/
	private void submitPoliticalStatus(String politicalStatus) {
		// `TextUtils.isEmpty` is true for both null and "", so a missing map entry takes the toast
		// branch.
		if (TextUtils.isEmpty(politicalStatus)) {
			ToastUtils.showToast(getApplicationContext(),
					R.string.have_no_selection);
		} else {
			TeacherReportPoliticalInput input = new TeacherReportPoliticalInput();
			input.politicalstatus = politicalStatus;
			// The political status goes to `updateSettingThird`; title, subject and position use
			// `updateSettingFourth`, `updateSettingFifth` and `updateSettingSixth`.
			// `bindUntilEvent(DESTROY)` unsubscribes when the activity is destroyed, so the
			// subscriber, which is given the submitted value, gets no callback after that.
			ApiClient.getService().updateSettingThird(input.toMap())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.compose(bindUntilEvent(ActivityEvent.DESTROY))
					.subscribe(new PoliticalStatusSubscriber(this, politicalStatus));
		}
	}

	/**
	 * 提交现任教学
	 * 
	 * @param currentTitle
	 **/
	private void submitCurrentTitle(String currentTitle) {
		if (TextUtils.isEmpty(currentTitle)) {
			ToastUtils.showToast(getApplicationContext(),
					R.string.have_no_selection);
		} else {
			TeacherReportCurrentTitleInput input = new TeacherReportCurrentTitleInput();
			input.currenttitle = currentTitle;
			ApiClient.getService().updateSettingFourth(input.toMap())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.compose(bindUntilEvent(ActivityEvent.DESTROY))
					.subscribe(new CurrentTitleSubscriber(this, currentTitle));
		}
	}

	/**
	 * 提交兼职科目
	 * 
	 * @param additionalSubject
	 **/
	private void submitAdditionalSubject(String additionalSubject) {
		if (TextUtils.isEmpty(additionalSubject)) {
			ToastUtils.showToast(getApplicationContext(),
					R.string.have_no_selection);
		} else {
			TeacherReportAdditionalsubjectInput input = new TeacherReportAdditionalsubjectInput();
			input.additionalsubject = additionalSubject;
			ApiClient.getService().updateSettingFifth(input.toMap())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.compose(bindUntilEvent(ActivityEvent.DESTROY))
					.subscribe(new AdditionalSubjectSubscriber(this, additionalSubject));
		}
	}

	/**
	 * 提交现任教职
	 * 
	 * @param currentPosition
	 **/
	private void submitCurrentPosition(String currentPosition) {
		if (TextUtils.isEmpty(currentPosition)) {
			ToastUtils.showToast(getApplicationContext(),
					R.string.have_no_selection);
		} else {
			TeacherReportCurrentPositionInput input = new TeacherReportCurrentPositionInput();
			input.currentposition = currentPosition;
			ApiClient.getService().updateSettingSixth(input.toMap())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.compose(bindUntilEvent(ActivityEvent.DESTROY))
					.subscribe(new CurrentPositionSubscriber(this, currentPosition));
		}
	}

	class OptionAdapter extends BaseAdapter {
		final TeacherSomeUserInfoActivity activity = TeacherSomeUserInfoActivity.this;
		/**
		 * The context given here is the one used to inflate the rows.
		 */
		public OptionAdapter(Context context, String[] options) {
			this.context = context;
			this.options = options;
		}

		private Context context;
		String[] options;

		/**
		 * Redraws all rows, so each checkbox re-reads `selectedItems`.
		 */
		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return options == null ? 0 : options.length;
		}

		@Override
		public Object getItem(int position) {
			// A null array or an out-of-range position yields "" instead of throwing.
			if (options == null || position >= options.length || position < 0) {
				return "";
			}
			return options[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OptionViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_teacher_selection_info, null);
				holder = new OptionViewHolder();
				holder.label = (TextView) convertView
						.findViewById(R.id.textview_name);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox_select);
				convertView.setTag(holder);
			} else {
				holder = (OptionViewHolder) convertView.getTag();
			}

			// An empty option string leaves a recycled row showing its previous label, listener
			// and check state.
			if (options != null && !TextUtils.isEmpty(options[position])) {
				holder.label.setText(options[position]);
				// The listener is rebuilt on every bind with this row's position, because recycled
				// rows change position.
				holder.checkBox
						.setOnClickListener(new SelectOptionClickListener(this,
								position));
				// The checked state comes only from `selectedItems`, not from the checkbox's own
				// state, so a recycled row cannot carry a stale tick.
				if (selectedItems.containsKey(position)) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}

			return convertView;
		}

		private class OptionViewHolder {
			public TextView label;
			public CheckBox checkBox;
		}
	}
}
