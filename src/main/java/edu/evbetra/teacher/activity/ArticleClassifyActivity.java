/*
 * Shows a paged, pull-to-refresh list of articles for one category and opens the detail screen for
 * a tapped row. initData reads the category from the launching Intent and builds one
 * MessageListInput that every later request reuses. initViews binds an ArticleAdapter to the
 * shared items list and fires the first load. Pull-down, pull-up and onRestart only change
 * input.page and call loadList again, and the subscriber gets the results on the main thread.
 * initListeners sets the title from classifyName, so it depends on initData having run first.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.MessageListInfo;
import edu.evbetra.teacher.model.MessageListInput;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArticleClassifyActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    /**
     * Category sent with every request; it becomes 0 when the Intent carries no "classifyId"
     * extra.
     */
    private int classifyId;
    private String classifyName;
    PullToRefreshListView listView;
    /**
     * The adapter holds this same list instance, so clearing or filling it here changes what the
     * list shows after notifyDataSetChanged.
     */
    List<MessageListInfo.DataMessageItem> items;
    ArticleAdapter adapter;
    private int page = 1;
    /**
     * One request object is shared by all loads; after initData, only its page field changes.
     */
    private MessageListInput input;
    /**
     * Set when a row opens the detail screen, so that coming back through onRestart reloads the
     * list from page 1.
     */
    private boolean needsRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_classify;
    }

    @Override
    protected void initListeners() {
        this.findViewById(R.id.teacher_title_back_img).setOnClickListener(new ArticleCloseListener(this));

        TextView titleView = (TextView) findViewById(R.id.teacher_title_content);
        titleView.setText(classifyName);
    }

    @Override
    protected void initData() {
        classifyId = getIntent().getIntExtra("classifyId", 0);
        classifyName = getIntent().getStringExtra("classifyName");
        items = new ArrayList<>();
        input = new MessageListInput();
        input.page = page;
        input.category = classifyId;
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.message_list_view);
        // BOTH turns on the pull-down callback (reload from page 1) and the pull-up callback (next
        // page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        adapter = new ArticleAdapter(items);
        listView.setAdapter(adapter);
        // The first page is requested before the connectivity check, so the toast below only
        // warns; it does not stop the request.
        loadList(input);
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.network_error));
        }
    }

    private void loadList(MessageListInput input) {
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the subscriber can safely touch the adapter.
        ApiClient.getService().getMessageList(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ArticleMessageSubscriber(this));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing and notifying before the reload means the view never shows rows that no longer
        // match the adapter's count; the list stays empty until page 1 arrives.
        items.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        input.page = page;
        loadList(input);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page advances before the request, for example from 1 to 2, so the shared input asks
        // for the next page.
        page++;
        input.page = page;
        loadList(input);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only after a detail screen was opened, because the article's counts may have
        // changed there.
        if (needsRefresh) {
            items.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            input.page = page;
            loadList(input);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list header.
        if (position > 0) {
            needsRefresh = true;
            Intent intent = new Intent(this, ArticleDetailActivity.class);
            // Sent as the "content" extra, which ArticleDetailActivity reads back with
            // getSerializableExtra.
            intent.putExtra("content", items.get(position - 1));
            startActivity(intent);
        }
    }

    public class ArticleAdapter extends BaseAdapter {
        private List<MessageListInfo.DataMessageItem> items;

        public ArticleAdapter(List<MessageListInfo.DataMessageItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty rather than failing.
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
            ArticleViewHolder viewHolder;
            // Rows are inflated only when there is no recycled view; recycled views reuse the
            // holder kept in their tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_message_article, null);
                viewHolder = new ArticleViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ArticleViewHolder) convertView.getTag();
            }
            MessageListInfo.DataMessageItem item = items.get(position);
            if (item != null) {
                viewHolder.divider.setVisibility(View.GONE);
                viewHolder.titleView.setText(item.title);
                // Uri.parse is called only for a non-null URL, since it fails on null.
                if (item.abstract_img != null) {
                    viewHolder.iconView.setImageURI(Uri.parse(item.abstract_img));
                }
                viewHolder.contentView.setText(item.content);
                // Appending "" turns the count into text, so the setText(CharSequence) overload is
                // used instead of setText(int), which would treat the number as a string resource
                // ID.
                viewHolder.seenCountView.setText(item.view_count + "");
                viewHolder.commentCountView.setText(item.comments_count + "");
            }

            return convertView;
        }

        /**
         * Caches the row's child views once per inflated row.
         */
        public class ArticleViewHolder {
            public TextView titleView;
            public TextView contentView;
            public TextView seenCountView;
            public TextView commentCountView;
            public SimpleDraweeView iconView;
            private View divider;

            public ArticleViewHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.tv_article_title);
                contentView = (TextView) view.findViewById(R.id.tv_article_content);
                seenCountView = (TextView) view.findViewById(R.id.tv_seen_count);
                commentCountView = (TextView) view.findViewById(R.id.tv_comment_count);
                iconView = (SimpleDraweeView) view.findViewById(R.id.sdv_article_icon);
                divider = view.findViewById(R.id.view);
            }
        }
    }
}
