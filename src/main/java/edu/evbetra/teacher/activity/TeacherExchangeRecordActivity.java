/*
 * Lists the teacher's exchange (purchase) records in a pull-to-refresh list. initViews creates an
 * empty adapter and loads the records. Pulling down loads them again, also with lastid 0 and
 * refresh mode. ExchangeRecordSubscriber receives each response together with the mode. The
 * adapter's refreshItems clears the list in mode 1 before adding, so a refresh replaces the rows
 * instead of duplicating them. Each row shows the goods name, the coins spent, the trimmed
 * exchange time, the specific info and a copy button.
 */
package edu.evbetra.teacher.activity;

import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ExchangeRecordInfo;
import edu.evbetra.teacher.model.QueryExchangeInput;
import edu.evbetra.teacher.model.parents.OrderListInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherExchangeRecordActivity extends BaseActivity
        implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {

    PullToRefreshListView recordList;
    ExchangeRecordAdapter adapter;
    private final int MODE_LOAD_MORE = 0;
    /**
     * refreshItems checks the literal value 1, so this constant and that check must stay equal for
     * a refresh to clear the old rows.
     */
    private final int MODE_REFRESH = 1;
    ClipboardManager clipboard;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_exchange_record;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

        findViewById(R.id.teacher_title_back_img).setOnClickListener(new ExchangeRecordBackClickListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.buy_records);
    }

    @Override
    protected void initViews() {

        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        recordList = (PullToRefreshListView) findViewById(R.id.exchange_record_list);
        // Only pulling from the start is enabled. onPullUpToRefresh has an empty body.
        recordList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        recordList.setOnRefreshListener(this);
        adapter = new ExchangeRecordAdapter(new ArrayList<ExchangeRecordInfo.Item>());
        recordList.setAdapter(adapter);
        loadRecords(0, MODE_REFRESH);
    }

    @Override
    public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {

        loadRecords(0, MODE_REFRESH);
    }

    @Override
    public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {

    }

    /**
     * lastid is sent in QueryExchangeInput. Both the first load and every pull-down pass 0. mode
     * is handed to the subscriber to decide whether rows are replaced or appended.
     */
    private void loadRecords(long lastid, int mode) {

        QueryExchangeInput input = new QueryExchangeInput();
        input.lastid = lastid;
        showLoadingDialog(R.string.loading);
        ApiClient
        .getService()
        .getExchangeRecords(input.toMap())
        .subscribeOn(Schedulers.io())
        .observeOn(
                AndroidSchedulers
                .mainThread())
        .compose(
                bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent
                        .DESTROY))
        .subscribe(
                new ExchangeRecordSubscriber(
                        this, mode));
    }

    class ExchangeRecordAdapter extends BaseAdapter{
        final TeacherExchangeRecordActivity activity = TeacherExchangeRecordActivity.this;

        private List<ExchangeRecordInfo.Item> items;

        public ExchangeRecordAdapter(List<ExchangeRecordInfo.Item> items) {
            this.items = items;
        }

        /**
         * A null list leaves the rows untouched. Mode 1 clears before adding. Any other mode
         * appends to the existing rows.
         */
        public void refreshItems(List<ExchangeRecordInfo.Item> items, int mode) {

            if (null != items) {
                if (1 == mode) {
                    this.items.clear();
                }
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {

            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(final int position) {

            return (null == items || position >= items.size() ? new OrderListInfo.Item() : items.get(position));
        }

        @Override
        public long getItemId(final int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            ExchangeRecordViewHolder viewHolder;
            if (null == convertView) {
                // Inflated without a parent the first time, then reused through the ViewHolder
                // stored in the tag.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_item_exchange_view, null);
                viewHolder = new ExchangeRecordViewHolder();
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.exchange_time);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.exchange_name);
                viewHolder.coinsText = (TextView) convertView.findViewById(R.id.exchange_coins);
                viewHolder.infoText = (TextView) convertView.findViewById(R.id.exchange_info);
                viewHolder.copyButton = (TextView) convertView.findViewById(R.id.copy_id_infomation);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ExchangeRecordViewHolder) convertView.getTag();
            }
            ExchangeRecordInfo.Item item = items.get(position);
            if (null != item) {
                viewHolder.nameText.setText(item.goods_type__name);
                viewHolder.coinsText.setText(String.valueOf(item.exchange_coins));
                if (!TextUtils.isEmpty(item.exec_datetime)) {
                    // Example: "…T10:20:30.123" becomes "… 10:20:30". Replacing "T" with a space
                    // keeps the string's length, so the dot index taken from the original is still
                    // valid. Without a dot, the whole string is kept. If the time is empty, the
                    // text view keeps whatever it showed before.
                    int index = item.exec_datetime.lastIndexOf("."); //去掉时间中秒的小数部分
                    viewHolder.timeText.setText(item.exec_datetime.replace("T", " ").substring(0,
                            index < 0 ? item.exec_datetime.length() : index));
                }
                viewHolder.infoText.setText(item.specific_info);
                // The copy listener is set again on every bind so it refers to the current row's
                // item.
                viewHolder.copyButton.setOnClickListener(new ExchangeRecordCopyClickListener(this, item));
            }
            return convertView;
        }

        /**
         * Caches the row's text views, found once per inflated row.
         */
        private class ExchangeRecordViewHolder {
            public TextView timeText;
            public TextView nameText;
            public TextView coinsText;
            public TextView infoText;
            public TextView copyButton;
        }
    }
}
