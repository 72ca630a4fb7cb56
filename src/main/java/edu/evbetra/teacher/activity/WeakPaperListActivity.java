/*
 * Shows the teacher's weekly report list in a pull-to-refresh list that can be pulled in both
 * directions. loadPapers requests one page of 20 entries for the logged-in subject on an IO thread
 * and handles the reply on the main thread. There the first page replaces the contents of the
 * shared weakPapers list and later pages are appended, and then the adapter is notified. Pull-down
 * and onResume reset page to 1, pull-up advances it, and failed loads step it back. The adapter
 * reads weakPapers directly, and tapping a row opens the detail screen for that entry.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.model.WeakPaperInfo;
import edu.evbetra.teacher.model.WeakPaperInput;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WeakPaperListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private List<WeakPaperInfo.DataWeakInfo> weakPapers;
    private WeakPaperAdapter adapter;
    private long subjectId;
    private PullToRefreshListView listView;
    private long classId;
    /**
     * One-based number of the page last requested; the load callbacks step it back when a later
     * page fails, so it matches what has been loaded.
     */
    private int page = 1;

    private void loadPapers() {
        showLoadingDialog(R.string.loading);
        WeakPaperInput input = new WeakPaperInput();
        input.action = "get_report_list";
        input.subject_id = subjectId;
        input.page = page;
        input.count = 20;

        // The subscription is tied to the activity's DESTROY event, so no callbacks run after the
        // activity is destroyed; the raw Subscriber receives Object, which onNext casts to
        // WeakPaperInfo.
        TeacherApi.getService().getWeakPaperList(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WeakPaperListActivity.this.dismissLoadingDialog();
                        // A page that did not come is asked for again on the next pull-up.
                        if (page > 1) {
                            page--;
                        }
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onNext(Object weakPaperInfo) {
                        onSuccess((WeakPaperInfo) weakPaperInfo);
                    }

                    public void onSuccess(WeakPaperInfo weakPaperInfo) {
                        WeakPaperListActivity.this.dismissLoadingDialog();
                        // Only retcode 0 counts as success. Page 1 clears the list first, so a
                        // refresh replaces the old rows instead of duplicating them. Example: at
                        // page 3 a pull-up moves page to 4, and a non-zero retcode moves it back
                        // to 3, so the next pull-up asks for page 4 again.
                        if (weakPaperInfo.retcode == 0) {
                            if (page == 1) {
                                weakPapers.clear();
                            }
                            weakPapers.addAll(weakPaperInfo.data);
                            adapter.notifyDataSetChanged();
                        } else if (page > 1) {
                            page--;
                        }
                        // Runs on every reply so the pull indicator stops.
                        listView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        loadPapers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        page++;
        loadPapers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weak_paper_list;
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_content);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // The adapter holds the same list object that loadPapers clears and fills, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new WeakPaperAdapter(weakPapers);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.teacher_title_content);
        title.setText(getString(R.string.weak_paper_title));
    }

    @Override
    protected void initData() {
        subjectId = AppConfig.getLoginResponse().subjectid;
        String classes = AppConfig.getLoginResponse().school.classes;
        try {
            // Takes the first element of the first inner array in the classes JSON string; any
            // parse error is ignored and classId stays 0.
            classId = new JSONArray(classes).getJSONArray(0).getLong(0);
        } catch (Exception e) {

        }
        weakPapers = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen restarts from page 1, so the list is replaced rather than
        // extended.
        page = 1;
        loadPapers();
    }

    class WeakPaperAdapter extends BaseAdapter {

        private List<WeakPaperInfo.DataWeakInfo> items;

        public WeakPaperAdapter(List<WeakPaperInfo.DataWeakInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated only when no old view is passed in, and its
            // ViewHolder is kept in the view's tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_week_paper, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final WeakPaperInfo.DataWeakInfo item = items.get(position);

            if (item != null) {
                // Dates arrive as yyyy-MM-dd strings. The title joins the start date's year, the
                // start and end month-day, the week label filled with week_num, and the report
                // title. If either date fails to parse, the title text is not set.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年");
                SimpleDateFormat sdf3 = new SimpleDateFormat("MM月dd日");
                try {
                    Date start = sdf.parse(item.week_start);
                    Date end = sdf.parse(item.week_end);
                    String year = sdf2.format(start);
                    String startString = sdf3.format(start);
                    String endString = sdf3.format(end);
                    holder.titleView.setText(year + " " + startString + "-" + endString + " "
                            + getString(R.string.sort_list_week, item.week_num) + " " + getString(R.string.weak_paper_title));
                } catch (Exception e) {

                }
                // The red dot shows only for reports not yet read.
                holder.redDot.setVisibility(item.has_read ? View.GONE : View.VISIBLE);
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen reads the "weekId" extra to build the address of the
                        // page it loads.
                        Intent intent = new Intent(getApplicationContext(), WeekPaperDetailActivity.class);
                        intent.putExtra("weekId", item.id);
                        startActivity(intent);

                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
            public TextView titleView;
            public ImageView redDot;
            public LinearLayout contentLayout;

            public ViewHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.tv_week_name);
                redDot = (ImageView) view.findViewById(R.id.iv_red_dot);
                contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
            }
        }
    }
}
