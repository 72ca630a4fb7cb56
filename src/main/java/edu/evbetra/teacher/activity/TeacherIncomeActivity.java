/*
 * Lists a teacher's balance records in a pull-to-refresh list with a fixed header row, fetched 20
 * per page. initData reads the saved user name and creates the list the adapter then shares, so it
 * has to run before initViews, which wires the list and loads page 1 in refresh mode. Pulling down
 * resets pageNum to 1 and replaces the rows, while pulling up increments it and appends, and a
 * failed append steps pageNum back. The title button opens the exchange records, and the order
 * text opens the shopping screen only for teachers whose authentication state is 2.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.model.InComeListInfo;
import edu.evbetra.teacher.model.QueryBalanceRecordsInput;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 老师收益
 */
public class TeacherIncomeActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2{

    private PullToRefreshListView listView;
    private TextView accountView, orderView;

    //老师头像
    private SimpleDraweeView avatarView;

    private  String accountName;
    /**
     * The adapter holds this same list object, so addItems changes this field's contents too.
     */
    private List<InComeListInfo.BalanceItem> balanceItems;
    private TeacherLoginResponse loginResponse;
    private BalanceAdapter adapter;

    // 加载模式：0 加载更多，1 下拉刷新
    private final int MODE_LOAD_MORE = 0;
    /**
     * These values match the literal 0 and 1 passed to loadData, and addItems compares against
     * MODE_REFRESH to decide whether to clear first.
     */
    private final int MODE_REFRESH = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_income;
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_content);
        accountView = (TextView) findViewById(R.id.tv_account);
        orderView = (TextView) findViewById(R.id.tv_order);
        avatarView = (SimpleDraweeView) findViewById(R.id.teacher_icon);
        // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new BalanceAdapter(balanceItems);
        listView.setAdapter(adapter);
        orderView.setOnClickListener(this);
        accountView.setText(accountName);
        // Read before the avatar check and before any click; a null response would throw there and
        // in onClick.
        loginResponse = AppConfig.getLoginResponse();
        // First load: pageNum is still 1 and mode 1 means refresh.
        loadData(1);
        if(!TextUtils.isEmpty(loginResponse.avatar))
            avatarView.setImageURI(Uri.parse(loginResponse.avatar));
    }

    @Override
    protected void initListeners() {
        initTitle();
    }

    protected void initTitle() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView txt_confirm = (TextView)findViewById(R.id.teacher_title_confirm);
        txt_confirm.setText(getString(R.string.order));
        // The title button and tv_order share this activity's onClick, which switches on the view
        // id.
        txt_confirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        accountName = PreferenceUtils.getString3(getApplicationContext(), UiConstants.PrefKeys.userName);
        balanceItems = new ArrayList<InComeListInfo.BalanceItem>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.teacher_title_confirm: {

                startActivity(new Intent(this,TeacherExchangeRecordActivity.class));
                break;
            }
            case R.id.tv_order:
                if (2 == loginResponse.authentication_state) // 已经认证的老师
                {
                    startActivity(new Intent(TeacherIncomeActivity.this, TeacherShoppingActivity.class));
                } else {
                    Toast.makeText(TeacherIncomeActivity.this,getString(R.string.authentication_state), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public class BalanceAdapter extends BaseAdapter {
        /**
         * Row 0 is always the header, so data rows are shifted by one.
         */
        final int TYPE_HEADER = 0, TYPE_ITEM = 1;
        private List<InComeListInfo.BalanceItem> items;

        public BalanceAdapter(List<InComeListInfo.BalanceItem> list) {
            items = list;
        }

        /**
         * A null list leaves the items unchanged; refresh clears then adds, load-more only
         * appends.
         */
        public void addItems(List<InComeListInfo.BalanceItem> list, int mode) {
            if (list != null) {
                if (MODE_REFRESH == mode) {
                    items.clear();
                }
                items.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // One extra row for the header, e.g. 20 items give 21 rows; a null list gives the
            // header alone.
            return items == null ? 1 : items.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Position 0 would ask for index -1, so only data rows may be passed.
            return items.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let the list recycle header and item views separately, so a recycled
            // view's tag always matches the type of its position.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return 0 == position ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View view = convertView;
            ItemHolder holder = null;
            HeaderHolder headerHolder = null;
            // New views get their holder as tag, and recycled views reuse it, skipping
            // findViewById.
            if (convertView == null) {
                switch (type) {
                    case TYPE_HEADER:
                        view = LayoutInflater.from(getApplication()).inflate(R.layout.head_one_text, null);
                        headerHolder = new HeaderHolder(view);
                        view.setTag(headerHolder);
                        break;
                    case TYPE_ITEM:
                        view = LayoutInflater.from(getApplication()).inflate(R.layout.item_income, null);
                        holder = new ItemHolder(view);
                        view.setTag(holder);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_HEADER:
                        headerHolder = (HeaderHolder) convertView.getTag();
                        break;
                    case TYPE_ITEM:
                        holder = (ItemHolder) convertView.getTag();
                        break;
                }
            }
            switch (type) {
                case TYPE_HEADER:
                    headerHolder.titleView.setText(R.string.yjyx_income);
                    break;
                case TYPE_ITEM:
                    // e.g. position 3 shows items.get(2).
                    InComeListInfo.BalanceItem item = items.get(position - 1);
                    if (item == null)
                        break;
                    // The timestamp is cut down to its year-month-day part. If parsing fails, the
                    // date view shows the raw timestamp text.
                    SimpleDateFormat inputSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                    SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        String outDate = outFormat.format(inputSimpleDateFormat.parse(item.create_time));
                        holder.dateView.setText(outDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        holder.dateView.setText(item.create_time);
                    }
                    // in_or_out true gives a plus sign and the best_student color; false gives a
                    // minus sign and text_green.
                    if (item.in_or_out)
                        holder.amountView.setText("+"+item.account);
                    else
                        holder.amountView.setText("-"+item.account);
                    holder.amountView.setTextColor(getResources().getColor(item.in_or_out ? R.color.best_student : R.color.text_green));
                    // The balance string resource is formatted with the item's balance.
                    holder.balanceView.setText(getString(R.string.balance, item.balance));
                    break;
            }
            return view;
        }

        private class HeaderHolder {
            private TextView titleView;

            public HeaderHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.tv_list);
            }
        }

        public class ItemHolder {
            private TextView amountView, dateView, balanceView;

            public ItemHolder(View v) {
                amountView = (TextView) v.findViewById(R.id.tv_balance);
                dateView = (TextView) v.findViewById(R.id.tv_data);
                balanceView = (TextView) v.findViewById(R.id.tv_account);
            }
        }
    }

    /**
     * 1-based page number shared by both pull handlers and loadData; the handlers change it before
     * calling loadData, so each request reads the updated value.
     */
    private int pageNum=1;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageNum = 1;
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageNum += 1;
        loadData(0);
    }

    private void loadData(final int mode){
        // The dialog is shown for every load and dismissed in onError and onNext; onCompleted does
        // nothing.
        showLoadingDialog(R.string.loading);
        QueryBalanceRecordsInput input = new QueryBalanceRecordsInput();
        input.action = "list_balance_records";
        input.pagenum = pageNum;
        input.pagesize = 20;
        // The request runs on the io scheduler and is delivered on the main thread, and the
        // subscription ends at DESTROY so no callback touches the views of a destroyed activity.
        TeacherApi.getService().getBalanceRecords(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<InComeListInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<InComeListInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        listView.onRefreshComplete();
                        // e.g. a failed load of page 3 sets pageNum back to 2, so the next pull-up
                        // asks for page 3 again; a refresh stays at 1.
                        if (MODE_LOAD_MORE == mode && pageNum > 1)
                            pageNum -= 1;
                    }

                    @Override
                    public void onNext(InComeListInfo balanceInfo) {
                        dismissLoadingDialog();
                        listView.onRefreshComplete();
                        // A nonzero retcode shows the server message and leaves the list
                        // unchanged.
                        if (0 != balanceInfo.retcode) {
                            Toast.makeText(TeacherIncomeActivity.this, balanceInfo.msg, Toast.LENGTH_SHORT).show();
                        } else {
                            adapter.addItems(balanceInfo.balance_records_list,mode);
                        }
                    }
                });
    }
}
