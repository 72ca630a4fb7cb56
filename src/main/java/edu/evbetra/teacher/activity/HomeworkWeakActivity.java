/*
 * Shows the weak points of one class for one homework task as a clickable list, each row giving a
 * name and a count. initData reads the task id, class id, class name and any weak items passed in
 * the intent. initViews then attaches an adapter to that same list and requests the data from the
 * server only when the intent brought none. The server reply is appended to the shared list and
 * the adapter notified, and an empty reply shows the empty view. Tapping a row opens
 * ClassDetailStudyKnowActivity for that weak point.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.evbetra.library.model.WeakItem;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.model.HomeworkDetailInfo;
import edu.evbetra.teacher.model.SheetAnswerInput;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**班级作业薄弱点详情
 */
public class HomeworkWeakActivity extends BaseActivity{

    private ListView listView;

    private LinearLayout emptyView;

    private long taskId;
    private long classId;
    private String className;

    private List<WeakItem> weakItems;

    private WeakItemAdapter adapter;

    /**
     * True when the intent carried a non-empty list, which skips the server request.
     */
    private boolean hasWeakData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_weak;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_weakness);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_weakness);
        // Relies on initData having set weakItems. The adapter holds this same list, so appends in
        // loadWeakData appear after notifyDataSetChanged.
        adapter = new WeakItemAdapter(weakItems);
        listView.setAdapter(adapter);

        if (!hasWeakData) {
            loadWeakData();
        }
    }

    @Override
    protected void initListeners() {
        TextView titleContent = (TextView) findViewById(R.id.teacher_title_content);
        // The title shows the class name read in initData.
        titleContent.setText(className);

        View backView = findViewById(R.id.teacher_title_back_img);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // -1 marks a missing id.
        taskId = intent.getLongExtra("taskid", -1);
        classId = intent.getLongExtra("classId", -1);
        className = intent.getStringExtra("className");

        // Unchecked cast of the serializable extra. A null or empty value is replaced with a new
        // list, so the adapter always gets a non-null list.
        weakItems = (List<WeakItem>) intent.getSerializableExtra("weakdata");
        if (!CommonUtils.isCollectionEmpty(weakItems)) {
            hasWeakData = true;
        } else {
            weakItems = new ArrayList<>();
        }
    }

    private void loadWeakData() {
        showLoadingDialog(R.string.loading);
        SheetAnswerInput input = new SheetAnswerInput();
        input.action = "get_task_weaks";
        input.taskid = taskId;
        input.classid = classId;

        TeacherApi.getInstance()
            .getTaskWeaks(input.toMap())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.<HomeworkDetailInfo> bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
            .subscribe(new Subscriber<HomeworkDetailInfo>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    dismissLoadingDialog();
                    // Errors only hide the dialog and show a toast; the list stays as it was.
                    showToast(R.string.fetch_failed);
                }

                @Override
                public void onNext(HomeworkDetailInfo weakInfo) {
                    handleResult(weakInfo);
                }

                protected void handleResult(HomeworkDetailInfo weakInfo) {
                    dismissLoadingDialog();

                    // A non-zero retcode is dropped without any message, and the list is left
                    // unchanged.
                    if (weakInfo.retcode != 0)
                        return;

                    // This only ever shows the empty view; nothing here hides it again.
                    if (weakInfo.order_weak.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    weakItems.addAll(weakInfo.order_weak);
                    adapter.notifyDataSetChanged();
                }
            });
    }

    public class WeakItemAdapter extends BaseAdapter {

        private List<WeakItem> items;

        public WeakItemAdapter(List<WeakItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            WeakItemViewHolder holder = null;

            if (null == convertView) {
                // Inflated with the application context and no parent view.
                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.item_class_fragment_student, null);
                holder = new WeakItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (WeakItemViewHolder) convertView.getTag();
            }

            final WeakItem item = items.get(i);

            if (null != item) {
                holder.nameView.setText(item.name);
                holder.countView.setText(String.valueOf(item.count));
                // Each bind sets a fresh listener, so a recycled row opens the item it currently
                // shows.
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeworkWeakActivity.this, ClassDetailStudyKnowActivity.class);
                        intent.putExtra("weakname", item.name);
                        intent.putExtra("weakid", item.id);
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        public class WeakItemViewHolder {
            private TextView nameView;
            private TextView countView;
            private RelativeLayout contentLayout;

            public WeakItemViewHolder(View view) {
                nameView = (TextView)view.findViewById(R.id.tv_item_fragment_student_content);
                countView = (TextView)view.findViewById(R.id.tv_item_fragment_student_num);
                contentLayout = (RelativeLayout)view.findViewById(R.id.rl_content);
            }
        }
    }
}
