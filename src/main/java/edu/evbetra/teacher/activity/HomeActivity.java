/*
 * Runs the teacher home screen: a search box that queries homework by keyword into a
 * pull-to-refresh list, two tabbed HomeworkListFragment pages, and a button that sends an urge
 * request. Typing a query resets paging and calls searchHomework. That method's subscriber drops
 * responses for outdated text, replaces or appends rows, then re-filters the adapter so matches in
 * the names are highlighted. Pulling down reloads page 1 and pulling up asks for the next page,
 * both for the stored keyword, and pageNumber is rolled back when a paged request fails. The lists
 * created in readIntentExtras must exist before initViewsAndList builds the adapters from them.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.activity.BaseActivity2;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.adapter.HomeworkPagerAdapter;
import edu.evbetra.teacher.fragment.HomeworkListFragment;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.util.RequestSubscriber;
import edu.evbetra.teacher.model.SearchHomeworkInfo;
import edu.evbetra.teacher.model.SearchHomeworkInput;
import edu.evbetra.teacher.model.UrgeHomeworkInput;
import edu.evbetra.teacher.model.common.BaseResponse;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Homepage definition
 */
public class HomeActivity extends BaseActivity2 implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private SearchView searchView;

    private PullToRefreshListView homeworkListView;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private ImageView urgeButton;

    /**
     * Rows fetched by search. The list is handed to the adapter at construction and cleared under
     * the adapter's lock when page 1 arrives.
     */
    private List<SearchHomeworkInfo.SearchData> homeworkData;

    /**
     * Tab titles. Their count decides how many fragments initList creates, and each fragment gets
     * its index as "type".
     */
    private List<String> tabTitles;
    private List<Fragment> fragments;

    private SearchHomeworkAdapter searchAdapter;
    private HomeworkPagerAdapter pagerAdapter;

    /**
     * Last non-empty query. It is reused by the pull handlers and compared with each response's
     * query so outdated results are discarded.
     */
    private String keyword;

    /**
     * Page being requested, starting at 1. New queries and pull-down reset it and pull-up
     * increments it; it is then replaced by the server's current_page, or rolled back on failure.
     */
    private int pageNumber = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void readIntentExtras() {
        // The lists are created here because initList reads them. Tab order gives on-line homework
        // type 0 and paper homework type 1.
        homeworkData = new ArrayList<>();
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        tabTitles.add(getString(R.string.on_line_homework));
        tabTitles.add(getString(R.string.paper_homework));
    }

    @Override
    protected void initViewsAndList() {
        bindViews();
        initList();
        initSearch();
    }

    private void bindViews() {
        searchView = (SearchView) findViewById(R.id.sv_homework);
        homeworkListView = (PullToRefreshListView) findViewById(R.id.lv_homework);
        tabLayout = (TabLayout) findViewById(R.id.tl_title);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        urgeButton = (ImageView) findViewById(R.id.iv_urge);
        urgeButton.setOnClickListener(this);

        // Results stay hidden until the user types text.
        homeworkListView.setVisibility(View.INVISIBLE);
        searchView.setIconifiedByDefault(false);

        //修改searchview字体大小
        TextView searcTextView = (TextView) searchView.findViewById(R.id.search_src_text);
        searcTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Posted so it runs after initList has called setupWithViewPager, which is when the tab
        // strip gets its tab children. Run earlier, the loop in setTabIndicatorPadding would find
        // none.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                //修改tablayout的下滑线长短
                setTabIndicatorPadding(tabLayout, 50, 50);
            }
        });
    }

    private void initList() {
        searchAdapter = new SearchHomeworkAdapter(this, homeworkData);
        homeworkListView.setAdapter(searchAdapter);
        // BOTH enables the pull-down callback, which reloads page 1, and the pull-up callback,
        // which loads the next page.
        homeworkListView.setMode(PullToRefreshBase.Mode.BOTH);
        homeworkListView.setOnRefreshListener(this);

        for (int i = 0; i < tabTitles.size(); i++) {
            HomeworkListFragment fragment = new HomeworkListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        pagerAdapter = new HomeworkPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initSearch() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; searching
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Every edit starts paging again.
                pageNumber = 1;
                if (TextUtils.isEmpty(query)) {
                    // A null constraint clears filterText, so rows lose their highlighting; the
                    // whole list is also hidden.
                    searchAdapter.getFilter().filter(null);
                    homeworkListView.setVisibility(View.INVISIBLE);
                } else {
                    keyword = query;
                    searchHomework(query);
                    homeworkListView.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_urge:
                // 1 is sent as for_all in the urge request.
                urgeHomework(HomeActivity.this, 1);
                break;
        }
    }

    /**
     * Use reflection to change the tablayout line spacing for tabs
     */
    public void setTabIndicatorPadding(TabLayout tabs, int leftDip, int rightDip) {

        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Reads TabLayout's private slidingTabIndicator field, the LinearLayout that holds one child
            // view per tab.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // A failed field lookup leaves tabStrip null, so this call throws NullPointerException.
        tabStrip.setAccessible(true);

        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dips are converted to pixels with the system display metrics. For example, 50 dip at
        // density 2.0 gives 100 px, truncated by the int cast.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources
            .getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
            Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Each tab child gets a zero width with weight 1, so all tabs share the width equally,
            // plus full height and the given side margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * 搜索按关键字搜索作业
     */
    private void searchHomework(final String query) {
        SearchHomeworkInput input = new SearchHomeworkInput();
        input.action = "query";
        input.q = query;
        input.page = pageNumber;
        // Captured so the callbacks can tell whether a later pull or query has since changed
        // pageNumber.
        final int requestPage = pageNumber;

        // Network work runs on the io scheduler, and the callbacks come back on the main thread,
        // where they touch views and shared state.
        TeacherApi.getInstance().searchHomework(input.toMap()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<SearchHomeworkInfo>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // On failure the loading and refresh indicators are hidden and a pulled-up page
                    // is given back; the list keeps its rows.
                    dismissLoadingDialog();
                    // Rolls back only if this was a later page, no newer request moved pageNumber,
                    // and the keyword is unchanged. For example, a failed pull-up from 2 to 3 sets
                    // pageNumber back to 2, so the next pull asks for 3 again.
                    if (requestPage > 1 && pageNumber == requestPage && query.equals(keyword)) {
                        pageNumber = requestPage - 1;
                    }
                    homeworkListView.onRefreshComplete();
                }

                @Override
                public void onNext(SearchHomeworkInfo searchHomeworkInfo) {
                    handleResult(searchHomeworkInfo);
                }

                protected void handleResult(SearchHomeworkInfo info) {
                    dismissLoadingDialog();
                    // A response for text other than the current query is ignored.
                    if (!query.equals(keyword))
                        return;

                    if (info.retcode != 0) {
                        // A non-zero retcode counts as failure and gets the same rollback of a
                        // pulled-up page.
                        if (requestPage > 1 && pageNumber == requestPage) {
                            pageNumber = requestPage - 1;
                        }
                        homeworkListView.onRefreshComplete();
                        return;
                    }
                    if (pageNumber == 1) {
                        // The adapter lock guards this list against the copy made in
                        // performFiltering on the filter's worker thread.
                        synchronized (searchAdapter.lock) {
                            homeworkData.clear();
                        }
                    }

                    // Adds the rows, then re-filters with the query so only names containing it
                    // remain and filterText is set for highlighting.
                    searchAdapter.addItems(info.data);
                    searchAdapter.getFilter().filter(query);
                    // The server's page number replaces the local counter, which the next pull-up
                    // then increments.
                    pageNumber = info.current_page;
                    homeworkListView.onRefreshComplete();
                }
            });
    }

    /**
     * Adapter for the search rows. items starts as the activity's homeworkData, but once the
     * filter publishes, items refers to the filter's result list instead. filterText holds the
     * lower-cased query whose matches getView highlights.
     */
    public class SearchHomeworkAdapter extends BaseAdapter implements Filterable {

        private Context context;
        private List<SearchHomeworkInfo.SearchData> items;
        private List<SearchHomeworkInfo.SearchData> filteredItems;
        /**
         * Guards the copying and changing of items between the main thread and the filter's worker
         * thread.
         */
        private final Object lock = new Object();

        public SearchHomeworkAdapter(Context context, List<SearchHomeworkInfo.SearchData> items) {
            this.context = context;
            this.items = items;
        }

        public void addItems(List<SearchHomeworkInfo.SearchData> data) {
            synchronized (lock) {
                // Reads the activity's pageNumber: page 1 replaces the rows, while later pages are
                // appended.
                if (pageNumber == 1) {
                    items.clear();
                }
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list and an empty list both count as zero rows.
            return items != null && items.size() != 0 ? items.size() : 0;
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
        public View getView(int position, View view, ViewGroup parent) {
            HomeworkViewHolder holder = null;

            // Recycled rows reuse the holder stored in their tag instead of looking up their views
            // again.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_paer_homework, parent, false);
                holder = new HomeworkViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (HomeworkViewHolder) view.getTag();
            }
            final SearchHomeworkInfo.SearchData item = items.get(position);
            if (item != null) {
                SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                SimpleDateFormat date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat buf1Date = new SimpleDateFormat("MM月dd日  HH:mm");
                try {
                    // Expects delivertime with milliseconds, else without; a value neither pattern
                    // can parse is logged and timeView is cleared.
                    String newDate = buf1Date.format(date.parse(item.delivertime));
                    holder.timeView.setText(newDate);
                } catch (ParseException e) {
                    try {
                        holder.timeView.setText(buf1Date.format(date1.parse(item.delivertime)));
                    } catch (ParseException e1) {
                        holder.timeView.setText("");
                        e.printStackTrace();
                    }
                }

                holder.nameView.setText(item.relatedresourcename);

                // Paper tasks show the "paper" type name; all others show the name for their
                // tasktype. The row's own type goes with its click.
                final String resultType;
                if ("submit_paper_task".equals(item.description)) {
                    resultType = "paper";
                    holder.typeView.setText(getTypeName(String.valueOf("paper")));
                } else {
                    resultType = "app";
                    holder.typeView.setText(getTypeName(String.valueOf(item.tasktype)));
                }

                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // Rows with answers still to check, or not yet finished, open
                        // CheckActivity with the finished flag as "waitcheck"; others open
                        // HomeWorkDetailActivity. Both get the task id, source type, tasktype and
                        // name, and start with request code 1.
                        if (item.numtocheck > 0 || !item.finished) {
                            intent.setClass(context, CheckActivity.class);
                            intent.putExtra("waitcheck" ,item.finished);
                        } else {
                            intent.setClass(context, HomeWorkDetailActivity.class);
                        }
                        intent.putExtra("taskid", item.task_id);
                        intent.putExtra("result_from", resultType);
                        intent.putExtra("TASK_TYPE", item.tasktype);
                        intent.putExtra("title", item.relatedresourcename);
                        intent.putExtra("RESOURCE_NAME", item.relatedresourcename);
                        startActivityForResult(intent, 1);
                    }
                });

                // Highlights every case-insensitive occurrence of the filter text in the name with
                // a foreground color span. With no filter text, the plain name set above stays.
                if (!filterText.equals("")) {
                    // quote the search text so it is matched literally
                    String regex = "" + Pattern.quote(filterText);
                    // UNICODE_CASE makes case-insensitive matching cover non-ASCII letters too.
                    Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    Matcher matcher = pattern.matcher(item.relatedresourcename);

                    SpannableString spannableString = new SpannableString(item.relatedresourcename);
                    while (matcher.find()) {
                        if (item.relatedresourcename.contains(matcher.group())) {
                            ForegroundColorSpan span = new ForegroundColorSpan(0xffec8b44);
                            spannableString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    holder.nameView.setText(spannableString);
                }
            }
            return view;
        }

        class HomeworkViewHolder {
            private TextView nameView;
            private TextView timeView;
            private TextView waitCheckView;
            private TextView rateView;
            private TextView typeView;
            private TextView summaryView;
            private RelativeLayout contentLayout;
            public HomeworkViewHolder(View view) {
                nameView = (TextView)view.findViewById(R.id.tv_homework_name);
                timeView = (TextView)view.findViewById(R.id.tv_time);
                waitCheckView = (TextView)view.findViewById(R.id.tv_wait_check);
                rateView = (TextView)view.findViewById(R.id.tv_rate);
                typeView = (TextView)view.findViewById(R.id.tv_type);
                summaryView = (TextView)view.findViewById(R.id.tv_summary);
                contentLayout = (RelativeLayout)view.findViewById(R.id.rl_content);
            }
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        /**
         * An empty value means no highlighting. It is written from the filter's worker thread.
         */
        private String filterText = "";

        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults result = new FilterResults();
                synchronized (lock) {
                    // Snapshot of the current rows, taken under the lock so appends on the main
                    // thread don't race the scan.
                    filteredItems = new ArrayList<>(items);
                }
                // A null or empty constraint keeps every row.
                if (null == prefix || prefix.length() == 0) {
                    ArrayList<SearchHomeworkInfo.SearchData> values;
                    synchronized (lock) {
                        values = new ArrayList<>(filteredItems);
                    }
                    result.values = values;
                    result.count = values.size();
                    filterText = "";
                } else {
                    String prefixString = prefix.toString().toLowerCase();
                    ArrayList<SearchHomeworkInfo.SearchData> values;
                    synchronized (lock) {
                        values = new ArrayList<>(filteredItems);
                    }

                    final int count = values.size();
                    final ArrayList<SearchHomeworkInfo.SearchData> newValues = new ArrayList<>();

                    for (int i = 0; i < count; i++) {
                        final SearchHomeworkInfo.SearchData value = values.get(i);
                        // The match is a case-insensitive substring test on the name, so "math"
                        // matches "Maths test". filterText is set only when some row matches; when
                        // none matches, it keeps its earlier value.
                        if (value.relatedresourcename.toLowerCase().contains(prefixString)) {
                            newValues.add(value);
                            filterText = prefixString;
                        }
                    }

                    result.values = newValues;
                    result.count = newValues.size();

                }

                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the filtered list. Zero results invalidate the data set instead of only
                // notifying a change.
                items = (List<SearchHomeworkInfo.SearchData>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * The name of a task type: "paper", or a tasktype (2 weike, 3 topic, 4 follow-read, 5 reading,
     * any other online homework).
     */
    private String getTypeName(String type) {
        switch (type) {
            case "paper":
                return getString(R.string.paper_homework);
            case "2":
                return getString(R.string.weike_homework);
            case "3":
                return getString(R.string.topic_homework);
            case "4":
                return getString(R.string.publish_follow);
            case "5":
                return getString(R.string.publish_read);
            default:
                return getString(R.string.on_line_homework);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts from page 1 with the stored keyword.
        pageNumber = 1;
        searchHomework(keyword);
    }

    /**
     * 加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before the request; searchHomework's callbacks roll it back if the request
        // fails.
        pageNumber++;
        searchHomework(keyword);
    }

    /**
     * 催作业
     */
    private Subscription urgeHomework(final Context context, int forAll) {
        UrgeHomeworkInput input = new UrgeHomeworkInput();
        input.for_all = forAll;

        // The failure message resource is passed to RequestSubscriber, and success shows a toast.
        RequestSubscriber subscriber = new RequestSubscriber.Builder<BaseResponse>(context, false)
            .setMessageResId(R.string.urgehomework_failed)
            .setSuccessListener(new RequestSubscriber.SuccessListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse taskBaseResult) {
                    ToastUtils.showToast(context, R.string.urgehomework_success);
                }
            })
            .build();
        // The subscription is bound to the activity lifecycle and ends at DESTROY; it is also
        // returned to the caller.
        return TeacherApi.getInstance().postTaskResult(input.toMap()).subscribeOn(Schedulers.io())
            .compose(HomeActivity.this.<BaseResponse> bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }
}
