/*
 * Lets the teacher review and reorder the chosen follow-read passages before publishing. initData
 * copies the "preview" map of id to item from the intent and takes its values as items. initViews
 * sorts items with FollowReadPreviewComparator and hands that same list to PreviewAdapter, so the
 * up and down moves change the order used at publish. Back returns the map with result code 1001,
 * and publish sends the ids in list order to TeacherConfirmPublishActivity.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.FollowReadInfo;
import edu.evbetra.teacher.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowReadPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keyed by item id; it is the object returned to the caller on back.
     */
    Map<Long, FollowReadInfo.RetListItem> previewItems;
    private List<FollowReadInfo.RetListItem> items;             // 预览传过来的数据
    private ListView listView;
    private Button publishButton;
    private PreviewAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow_read_preview;
    }

    @Override
    protected void initData() {
        previewItems = new HashMap<>();
        // Unchecked cast: the extra must be a Map<Long, FollowReadInfo.RetListItem>. Its entries
        // are copied into a new HashMap, while the item objects themselves are shared.
        previewItems.putAll((Map<Long, FollowReadInfo.RetListItem>) getIntent().getSerializableExtra("preview"));
        // HashMap values come in no defined order, which is why initViews sorts this list.
        items = new ArrayList(previewItems.values());
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new FollowReadPreviewConfirmListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(getString(R.string.homework));
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_follow_preview);
        publishButton = (Button) findViewById(R.id.button_publish_homework);
        // Sorting happens before the adapter is created, so the first draw is already in sorted
        // order.
        Collections.sort(items, new FollowReadPreviewComparator(this));      // 预览界面重新排序
        publishButton.setOnClickListener(this);
        adapter = new PreviewAdapter(items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Result code 1001 carries the map back; the reordered list itself is not returned.
        data.putExtra("preview", (Serializable)previewItems);
        setResult(1001, data);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_publish_homework:
                // 发作业
                if (previewItems.size() != 0) {
                    // Publishing is guarded by the map's size, but the ids come from items in
                    // their current on-screen order.
                    Intent intent = new Intent(this, TeacherConfirmPublishActivity.class);
                    List<Long> list = new ArrayList<>();   // item id集合
                    List<FollowReadInfo.RetListItem> album_items = new ArrayList(previewItems.values());
                    // 确认发表作业界面也要按照之前界面的顺序展示来
                    for (int i = 0; i < items.size(); i++) {
                        list.add(items.get(i).id);
                    }
                    // The ids travel as List.toString output: ids 12, 7 and 30 become "[12, 7,
                    // 30]".
                    intent.putExtra("booktextids", list.toString());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 内部适配器
     */
    public class PreviewAdapter extends BaseAdapter {
        final FollowReadPreviewActivity activity = FollowReadPreviewActivity.this;
        /**
         * The same list object as the activity's items, so swaps here reorder what publish sends.
         */
        List<FollowReadInfo.RetListItem> items;

        public PreviewAdapter(List<FollowReadInfo.RetListItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list yields no rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, so it changes when a row is moved.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // A fresh row is inflated with the application context and no parent, and its holder
            // is stored in the tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.item_follow_read, null);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            final FollowReadInfo.RetListItem item = items.get(position);
            if (item != null) {
                // Visibility is set on every bind because rows are recycled.
                holder.deleteIcon.setVisibility(View.VISIBLE);        // 显示删除按钮
                holder.moveLayout.setVisibility(View.VISIBLE);

                holder.titleName.setText(item.name);
                CommonUtils.setFormattedText(holder.titleContent, item.summary);
                // The label is one-based and follows the current order: position 0 shows
                // "passage1".
                holder.titleList.setText("passage" + (position + 1));
                // New listeners are made on each bind with this bind's position; after a move,
                // notifyDataSetChanged rebinds the rows with fresh positions.
                holder.questionUp.setOnClickListener(new MoveClickListener(position));
                holder.questionDown.setOnClickListener(new MoveClickListener(position));

                holder.deleteIcon.setOnClickListener(new FollowReadPreviewRemoveListener(this, position, item));

                // 下拉更多
                if (!item.mArrow) {
                    // Collapsed rows (mArrow false) show four lines ending in an ellipsis with a
                    // down arrow; expanded rows show the full text with an up arrow.
                    holder.titleContent.setLines(4);        // 显示4行，超出部分省略
                    holder.titleContent.setEllipsize(TextUtils.TruncateAt.END);
                    holder.pullMoreIcon.setBackgroundResource(R.drawable.down_arrow);
                } else {
                    holder.titleContent.setSingleLine(false);
                    holder.titleContent.setEllipsize(null);
                    holder.pullMoreIcon.setBackgroundResource(R.drawable.up_arrow);
                }
                // The expand listener gets this holder and item, so it can restyle the row it was
                // bound with.
                holder.pullMoreIcon.setOnClickListener(new FollowReadPreviewExpandListener(this,holder,item));
            }
            return convertView;
        }

        /**
         * 向上向下移动
         */
        private class MoveClickListener implements View.OnClickListener {
            /**
             * The position captured at bind time; it stays valid because every move triggers a
             * rebind.
             */
            private int position;

            public MoveClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // One listener class serves both buttons, and the clicked view's id picks the
                // direction.
                FollowReadInfo.RetListItem item = items.get(position);
                FollowReadInfo.RetListItem nextItem, prevItem;
                switch (v.getId()) {
                    case R.id.question_down:        // 向下移动
                        // Moving down swaps the item with the next one: in [A, B, C], down at
                        // position 1 gives [A, C, B]. At the last position only a toast is shown.
                        if (position == items.size() - 1) {
                            Toast.makeText(getApplicationContext(), R.string.already_the_last_one, Toast.LENGTH_SHORT).show();
                        } else {
                            nextItem = items.get(position + 1);
                            items.set(position + 1, item);
                            items.set(position, nextItem);
                            // Goes through the activity's adapter field, which is this same
                            // adapter, to redraw the labels and rebind the listeners.
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.question_up:          // 向上移动
                        // Moving up at position 0 only shows a toast; up at position 2 in [A, B,
                        // C] gives [A, C, B].
                        if (position < 1) {
                            Toast.makeText(getApplicationContext(), R.string.already_the_first_one, Toast.LENGTH_SHORT).show();
                        } else {
                            prevItem = items.get(position - 1);
                            items.set(position - 1, item);
                            items.set(position, prevItem);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }

        public class ItemViewHolder {
            public TextView titleName;
            public TextView titleList;
            public TextView titleContent;
            public ImageView pullMoreIcon;
            public TextView questionDown;
            public TextView questionUp;
            public ImageView deleteIcon;  // 课时删除
            // 移动布局，单独控制
            public RelativeLayout moveLayout;

            /**
             * Views are looked up once per inflated row and reused on each later bind.
             */
            public ItemViewHolder(View convertView) {
                titleName = (TextView) convertView.findViewById(R.id.tv_title_name);
                titleList = (TextView) convertView.findViewById(R.id.tv_title_list);
                titleContent = (TextView) convertView.findViewById(R.id.tv_title_content);
                pullMoreIcon = (ImageView) convertView.findViewById(R.id.iv_pull_more);
                deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete_subject);
                questionDown = (TextView) convertView.findViewById(R.id.question_down);
                questionUp = (TextView) convertView.findViewById(R.id.question_up);
                moveLayout = (RelativeLayout) convertView.findViewById(R.id.rl_move);
            }
        }
    }
}
