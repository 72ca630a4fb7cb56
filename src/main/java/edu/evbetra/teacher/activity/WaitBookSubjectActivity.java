/*
 * Shows a paged list of waiting book questions fetched from the server, with pull-to-refresh from
 * both ends. Each request sends action m_prepared_question, the current page and progress 2. It
 * runs on an io thread, delivers its result on the main thread and is dropped when the activity is
 * destroyed, and WaitBookSubjectSubscriber handles the reply. WaitBookAdapter renders each item's
 * creation time and cover image.
 */
package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.WaitBookInfo;
import edu.evbetra.teacher.model.WaitBookInput;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Paged list of prepared questions (progress 2). onPullDownToRefresh clears and restarts at page 1;
 * onPullUpToRefresh loads the next page.
 */
public class WaitBookSubjectActivity extends BaseActivity
        implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {

    PullToRefreshListView listView;
    WaitBookAdapter adapter;
    List<WaitBookInfo.DataItem> dataList;
    /**
     * The page loadData asks for next; for example, two pull-ups in a row request page 2 and then
     * page 3.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wait_book_subject;
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_content);
        // Mode.BOTH makes a pull at either end of the list trigger one of the two refresh
        // callbacks.
        listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // The reply is delivered on the main thread only after initViews returns, so it arrives
        // after the adapter below is attached.
        loadData();
        adapter = new WaitBookAdapter(dataList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new WaitBookSubjectBackListener(this));
        TextView textView = (TextView) findViewById(R.id.teacher_title_content);
        textView.setText(getString(R.string.wait_book_title));
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<WaitBookInfo.DataItem>();
    }

    /**
     * The request is built from pageIndex at call time, so callers must set pageIndex before
     * calling.
     */
    private void loadData() {
        WaitBookInput input = new WaitBookInput();
        input.action = "m_prepared_question";
        input.page = pageIndex;
        input.progress = 2;

        // bindUntilEvent(DESTROY) unsubscribes when the activity is destroyed, so a late reply is
        // not delivered to the closed screen.
        ApiClient.getService().getWaitBooks(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribe(new WaitBookSubjectSubscriber(this));
    }

    @Override
    public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
        // The list is emptied and the adapter notified before the request, so stale rows disappear
        // at once instead of mixing with page 1.
        dataList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
        pageIndex++;
        loadData();
    }

    /**
     * List adapter that keeps the list reference it is given, so later changes to that list appear
     * after notifyDataSetChanged.
     */
    public static class WaitBookAdapter extends BaseAdapter {
        private List<WaitBookInfo.DataItem> items;

        public WaitBookAdapter(List<WaitBookInfo.DataItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty instead of failing.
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
            WaitBookViewHolder holder;
            // A row is inflated only when no recycled view is offered, and its holder is stored as
            // the tag; recycled rows reuse the holder from their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wait_book_subject, null);
                holder = new WaitBookViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (WaitBookViewHolder) convertView.getTag();
            }
            WaitBookInfo.DataItem item = items.get(position);
            if (item != null) {
                // Concatenating with an empty string turns create_time into text, whatever its
                // type.
                holder.timeView.setText(item.create_time + "");
                // When img_url is null or empty the image is cleared, so a reused row does not keep
                // its earlier image.
                if(!TextUtils.isEmpty(item.img_url)){
                    Uri uri = Uri.parse(item.img_url);
                    holder.coverView.setImageURI(uri);
                } else {
                    holder.coverView.setImageURI((Uri) null);
                }
            }
            return convertView;
        }

        /**
         * Caches the time text and cover image views, which are looked up once for each inflated
         * row.
         */
        public class WaitBookViewHolder {
            public TextView timeView;//时间显示
            public SimpleDraweeView coverView;//封面

            public WaitBookViewHolder(View itemView) {
                timeView = (TextView) itemView.findViewById(R.id.tv_time_book);
                coverView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_book_subject);
            }
        }

    }
}
