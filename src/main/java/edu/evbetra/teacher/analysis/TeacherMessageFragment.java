/*
 * Lists the teacher's notices in a pull-to-refresh list that loads from both ends. bindViews sets
 * up the list and a single request object. onResume and a pull down reload from lastid 0 and
 * replace the list, while a pull up sends the id of the last loaded notice and appends. Every
 * response goes through MessageListSubscriber, which stops the spinner and updates MessageAdapter.
 * Tapping a notice opens TeacherMessageDetailActivity with that notice's ids.
 */
package edu.evbetra.teacher.analysis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.activity.TeacherMessageDetailActivity;
import edu.evbetra.teacher.model.FetchTeacherMessageListInput;
import edu.evbetra.teacher.model.TeacherMessageListInfo;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 老师消息列表
 */
public class TeacherMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    PullToRefreshListView listView;
    MessageAdapter adapter;
    /**
     * Created in bindViews and reused by every fetch; only lastid, and action on resume, change
     * between calls.
     */
    private FetchTeacherMessageListInput request;

    @Override
    protected void parseArguments(Bundle bundle) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void bindViews() {
        initListView();
        request = new FetchTeacherMessageListInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the cursor and replaces the whole list, so notices loaded by earlier
        // pull-ups are dropped.
        request.lastid = 0;
        request.action = "getmynoticelist";
        fetchMessages(request, true);
    }

    private void fetchMessages(FetchTeacherMessageListInput request, boolean clearOldData) {
        // The result goes to a new MessageListSubscriber, and clearOldData tells it whether to
        // replace (true) or append (false).
        ApiClient.getService().getTeacherMessageList(request.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MessageListSubscriber(this, clearOldData));
    }

    private void initListView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_list_view);
        // Mode BOTH enables both pull gestures, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The adapter keeps this mutable list and updateItems clears and extends it in place.
        adapter = new MessageAdapter(getActivity(), new ArrayList<TeacherMessageListInfo.NoticeItem>());
        listView.setAdapter(adapter);
    }


    class MessageAdapter extends BaseAdapter {
        private Context context;
        private List<TeacherMessageListInfo.NoticeItem> items;

        private MessageAdapter(Context context, List<TeacherMessageListInfo.NoticeItem> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * A null newItems is ignored even when clear is true, so the old notices stay on screen.
         */
        final void updateItems(List<TeacherMessageListInfo.NoticeItem> newItems, boolean clear) {
            if (newItems != null) {
                if (clear) {
                    items.clear();
                }
                items.addAll(newItems);
                notifyDataSetChanged();
            }
        }

        /**
         * Gives the id of the last loaded notice as the paging cursor; an empty list gives 0, the
         * same value as a full reload.
         */
        private int getLastId() {
            return items == null || items.size() < 1 ? 0 : items.get(items.size() - 1).id;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items != null && position <= items.size() && position >= 0) {
                return items.get(position);
            } else {
                return new TeacherMessageListInfo.NoticeItem();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_for_message_list, null);
                itemHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.user_avatar);
                itemHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
                itemHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            // content_model is parsed again from item.content on every bind and stored back on the
            // item.
            TeacherMessageListInfo.NoticeItem item = items.get(position);
            if (item != null) {
                if (!TextUtils.isEmpty(item.avatar_url)) {
                    itemHolder.avatar.setImageURI(Uri.parse(item.avatar_url));
                }
                itemHolder.time.setText(CommonUtils.formatDateMinute(item.createtime));
                item.content_model = TeacherMessageListInfo.getContent_model(item.content);
                //0表示家长还未查看;1表示家长已查看
                String messageContent;
                // Unseen and seen notices use two different string resources, filled with the same
                // three values: sender name, message type text and message text.
                if (!item.notified) {
                    messageContent = getString(R.string.parent_message_reply_color, item.createrrealname, item.content_model.type_msg, item.content_model.text);
                } else {
                    messageContent = getString(R.string.parent_message_reply_checked, item.createrrealname, item.content_model.type_msg, item.content_model.text);
                }
                // The formatted resource string is rendered as HTML.
                itemHolder.content.setText(HtmlUtils.fromHtml(messageContent));
            }
            return convertView;
        }

        private class ItemHolder {
            private SimpleDraweeView avatar;
            private TextView content;
            private TextView time;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the list view's own adapter at the clicked position, and a null
        // item opens nothing.
        TeacherMessageListInfo.NoticeItem item = (TeacherMessageListInfo.NoticeItem) parent.getAdapter().getItem(position);
        if (item != null) {
            Intent intent = new Intent(getActivity(), TeacherMessageDetailActivity.class);
            // The detail screen receives rel_id as comment_id, together with the notified flag and
            // the notice id.
            intent.putExtra("comment_id", item.rel_id);
            intent.putExtra("notified", item.notified);
            intent.putExtra("message_id", item.id);
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        // Pull down starts again from lastid 0 and replaces the list.
        request.lastid = 0;
        fetchMessages(request, true);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // Pull up sends the last loaded notice's id and appends the reply; for example, loaded ids
        // 50, 49 and 48 send lastid 48.
        request.lastid = adapter.getLastId();
        fetchMessages(request, false);
    }
}
