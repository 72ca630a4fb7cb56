/*
 * Lists the knowledge points of a special topic and lets the teacher pick one for the topic's
 * preview. The arguments provide the topic and title. bindViews parses the topic's knowledge JSON
 * into rows, and loadData gathers preview questions from the local database and shows counts. The
 * selection lives in AppConfig as a JSON array; KnowItemCheckListener updates it and the adapter
 * reads it back to tick matching rows. Tapping the preview bar opens the preview screen only when
 * at least one video, knowledge item or question is present.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.activity.SpecialPreviewActivity;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.model.SpecialDetailInfo;
import edu.evbetra.teacher.model.SpecialDetailInfo.KnowListItem;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.util.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialKnowledgeListFragment extends BaseFragment implements
        View.OnClickListener {
    private String title;

    private ListView listView;

    private LinearLayout previewContainer;
    /**
     * Package-visible so KnowItemCheckListener can rewrite the counts after a selection changes.
     */
    TextView previewText;
    private KnowAdapter adapter;

    private List<KnowListItem> knowList;
    private SpecialDetailInfo specialDetail;

    /**
     * Preview questions of lesson task type 1, keyed by id followed by type so that equal id and
     * type keep a single entry.
     */
    Map<String, QuestionDetailInfo> questionMap;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_specail_know_list;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The list is created here empty and filled in bindViews, so arguments must be parsed
        // before views are bound.
        knowList = new ArrayList<KnowListItem>();
        specialDetail = (SpecialDetailInfo) bundle.getSerializable("data");
        title = bundle.getString("title");
        questionMap = new HashMap<String, QuestionDetailInfo>();
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.vl_know_content);
        previewContainer = (LinearLayout) rootView.findViewById(R.id.ll_preview);
        previewText = (TextView) rootView.findViewById(R.id.tv_preview);
        try {
            // A malformed knowledge string stops parsing; rows parsed before the error stay, and a
            // bad first item leaves the list empty.
            JSONArray knowledgelist = new JSONArray(specialDetail.data.knowledgelist);
            for (int i = 0; i < knowledgelist.length(); i++) {
                SpecialDetailInfo.KnowListItem knowItem = new SpecialDetailInfo.KnowListItem();
                JSONObject jsonItem = knowledgelist.getJSONObject(i);
                // optString returns "" for a missing key, so rows always have non-null title and
                // content.
                knowItem.title = jsonItem.optString("title");
                knowItem.content = jsonItem.optString("content");
                knowList.add(knowItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter keeps this same list object, so its size at construction decides which
        // checkedMap entries exist.
        adapter = new KnowAdapter(knowList);
        listView.setAdapter(adapter);

        previewContainer.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        adapter.notifyDataSetChanged();
        for (QuestionDetailInfo detailInfo : TeacherDatabase.getInstance().getPreviewQuestions()) {
            if (1 == detailInfo.taskTypeLesson) {
                // For example id "12" with type 3 gives the key "123".
                questionMap.put(detailInfo.id + detailInfo.type, detailInfo);
            }
        }
        // Video and knowledge counts are 1 when AppConfig holds a value and 0 when it is null; the
        // third number is the question map size.
        previewText.setText(getString(R.string.special_subject_number, AppConfig.getSpecialVideo() == null ? 0 : 1,
                AppConfig.getSpecialKnow() == null ? 0 : 1, questionMap.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_preview:
                int videoCount = AppConfig.getSpecialVideo() == null ? 0 : 1;
                int knowCount = AppConfig.getSpecialKnow() == null ? 0 : 1;
                int questionCount = questionMap.size();
                // With nothing selected, the tap is ignored and no preview screen opens.
                if (0 == videoCount && 0 == knowCount && 0 == questionCount) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SpecialPreviewActivity.class);
                intent.putExtra("topicid",specialDetail.data.id);
                intent.putExtra("title",title);
                startActivity(intent);
                break;
        }
    }

    /**
     * Adapter for the knowledge rows; checkedMap tracks which positions are ticked, and
     * KnowItemCheckListener reads and writes it directly.
     */
    public class KnowAdapter extends BaseAdapter {

        public class KnowViewHolder {
            public TextView nameView;
            public TextView contentView;
            public CheckBox checkBox;

            public KnowViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.tv_know_name);
                contentView = (TextView) view.findViewById(R.id.tv_know_content);
                checkBox = (CheckBox) view.findViewById(R.id.iamgeview_add_task_icon);
            }
        }

        // outer fragment, reached from KnowItemCheckListener
        final SpecialKnowledgeListFragment fragment = SpecialKnowledgeListFragment.this;

        /**
         * Position to checked flag; the constructor gives every item false, and only the click
         * listener sets entries back to false.
         */
        HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
        private List<KnowListItem> items;

        public KnowAdapter(List<KnowListItem> items) {
            this.items = items;
            for (int i = 0; i < items.size(); i++){
                checkedMap.put(i, false);
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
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
        public View getView(int i, View convertView, ViewGroup parent) {
            KnowViewHolder viewHolder;
            if (convertView == null) {
                // Inflated with a null parent, so the row's layout parameters come from the
                // ListView, not from the item layout's root.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_specail_know_list, null);
                viewHolder = new KnowViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (KnowViewHolder) convertView.getTag();
            }
            KnowListItem item = items.get(i);
            if (item != null) {
                String json = AppConfig.getSpecialKnow();
                // A row is ticked when the stored selection has an entry whose title and content
                // both equal this row's; this only sets true, never clears a flag.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonItem = jsonArray.getJSONObject(j);
                            if (jsonItem.optString("title").equals(item.title) && jsonItem.optString("content").equals(item.content)) {
                                checkedMap.put(i, true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                viewHolder.nameView.setText(item.title);
                if (TextUtils.isEmpty(item.content)) {
                    // An empty text is set explicitly so a recycled row does not keep the previous
                    // row's content.
                    viewHolder.contentView.setText("");
                } else {
                    String content = FormatUtils.replaceUnderlineBlanks(item.content, 0);
                    CommonUtils.setFormattedText(viewHolder.contentView, content);
                }
                // A new listener is attached each time because recycled views may now show a
                // different position.
                viewHolder.checkBox.setOnClickListener(new KnowItemCheckListener(this, i, item));
                // The null check keeps an unboxing of a missing entry from throwing.
                if (checkedMap.get(i)!=null && checkedMap.get(i)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            }
            return convertView;
        }
    }
}
