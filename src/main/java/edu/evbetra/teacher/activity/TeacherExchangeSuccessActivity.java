/*
 * Shows the items just obtained in an exchange, each with its info in bold and a copy button.
 * initData parses the JSON array string passed in the "list_info" intent extra into exchangeItems.
 * initViews then hands that same list to ExchangeSuccessAdapter, so parsing must finish before the
 * views are set up.
 */
package edu.evbetra.teacher.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ExchangeRecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TeacherExchangeSuccessActivity extends BaseActivity {

    private ListView listView;
    private String listInfo;
    /**
     * Filled in initData and passed as-is to the adapter, which reads it directly.
     */
    private List<ExchangeRecordInfo.Item> exchangeItems = new ArrayList<>();
    ClipboardManager clipboard;

    @Override
    protected void initData() {

        listInfo = getIntent().getStringExtra("list_info");
        // Any exception stops the parse and is swallowed, keeping the items added before it. For
        // example, in an array of three entries where the second lacks "id", only the first entry
        // is shown.
        try {
            JSONArray jsonArray = new JSONArray(listInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                ExchangeRecordInfo.Item item = new ExchangeRecordInfo.Item();
                // Each element must provide a "specific_info" string and an integer "id".
                // getString and getInt throw when these are missing.
                item.specific_info = jsonArray.getJSONObject(i).getString("specific_info");
                item.id = jsonArray.getJSONObject(i).getInt("id");
                exchangeItems.add(item);
            }
        } catch (Exception e) {

        }
        // This runs outside the try block, so the clipboard is obtained even when parsing fails.
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_exchange_success;
    }

    @Override
    protected void initListeners() {

        findViewById(R.id.teacher_title_back_img).setOnClickListener(new ExchangeSuccessBackClickListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.exchange_success);
    }

    @Override
    protected void initViews() {

        listView = (ListView) findViewById(R.id.success_exchange_list);
        // The adapter inflates rows with the application context.
        ExchangeSuccessAdapter exchangeSuccessAdapter = new ExchangeSuccessAdapter(getApplicationContext(), exchangeItems);
        listView.setAdapter(exchangeSuccessAdapter);
    }

    /**
     * Binds each parsed item into a row. The list never changes after initViews, so there is no
     * method to add rows.
     */
    class ExchangeSuccessAdapter extends BaseAdapter{
        final TeacherExchangeSuccessActivity activity = TeacherExchangeSuccessActivity.this;

        private Context context;
        private List<ExchangeRecordInfo.Item> items;

        public ExchangeSuccessAdapter(Context context, List<ExchangeRecordInfo.Item> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {

            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(final int position) {

            // Out-of-range positions get a new empty Item instead of throwing.
            return (null == items || position < 0 || position >= items.size() ? new ExchangeRecordInfo.Item()
                    : items.get(position));
        }

        @Override
        public long getItemId(final int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            ExchangeSuccessViewHolder viewHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.teacher_item_exchange_success,
                        null);
                viewHolder = new ExchangeSuccessViewHolder();
                viewHolder.goodsInfoText = (TextView) convertView.findViewById(R.id.goods_infomation);
                viewHolder.copyText = (TextView) convertView.findViewById(R.id.copy_id);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ExchangeSuccessViewHolder) convertView.getTag();
            }
            ExchangeRecordInfo.Item item = items.get(position);
            if (null != item) {
                viewHolder.goodsInfoText.setText(item.specific_info);
                // Bold is applied through the text paint's fake-bold flag. It is set again on
                // every bind, including for recycled rows.
                viewHolder.goodsInfoText.getPaint().setFakeBoldText(true);
                // The copy listener is set again on every bind so it refers to the current row's
                // item.
                viewHolder.copyText.setOnClickListener(new ExchangeSuccessCopyClickListener(this, item));
            }
            return convertView;
        }

        /**
         * Caches the two text views of a row, found once per inflated row.
         */
        private class ExchangeSuccessViewHolder {
            public TextView goodsInfoText;
            public TextView copyText;
        }
    }
}
