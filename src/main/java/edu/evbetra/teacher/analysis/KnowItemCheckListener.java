/*
 * Toggles one knowledge item as the single selected item for a special topic. Unchecking clears
 * the stored selection. Checking clears every other row and saves this item's title and content as
 * a one-element JSON array in AppConfig. Both paths redraw the list and rewrite the preview count
 * text from AppConfig and the fragment's question map.
 */
package edu.evbetra.teacher.analysis;

import android.view.View;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.SpecialDetailInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class KnowItemCheckListener implements View.OnClickListener
{
    final SpecialKnowledgeListFragment.KnowAdapter adapter;
    final int position;
    final SpecialDetailInfo.KnowListItem item;

    KnowItemCheckListener(SpecialKnowledgeListFragment.KnowAdapter adapter, int position, SpecialDetailInfo.KnowListItem item)
    {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Assumes checkedMap holds an entry for position; the adapter constructor fills one for
        // every item.
        if(((Boolean)adapter.checkedMap.get(position)).booleanValue()) {
            AppConfig.setSpecialKnow((String) null);
            adapter.notifyDataSetChanged();
            // Arguments are video count (0 or 1), knowledge count (0 or 1, now 0) and the number
            // of preview questions.
            adapter.fragment.previewText.setText(adapter.fragment.getString(R.string.special_subject_number, new Object[] {
                                Integer.valueOf(AppConfig.getSpecialVideo() != null ? 1 : 0), Integer.valueOf(AppConfig.getSpecialKnow() != null ? 1 : 0), Integer.valueOf(adapter.fragment.questionMap.size())
                            }));
            adapter.checkedMap.put(position, false);
        } else {
            // Clearing all rows first keeps at most one item checked, so choosing row 2 while row
            // 0 is checked leaves only row 2 true.
            for(int i = 0; i < adapter.getCount(); i++)
                adapter.checkedMap.put(i, false);

            adapter.checkedMap.put(position, true);
            JSONObject jsonItem = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try
            {
                jsonItem.put("title", item.title);
                jsonItem.put("content", item.content);
                jsonArray.put(jsonItem);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            // Stored even if building the JSON threw; then the array may be empty, "[]", which
            // still counts as a selected knowledge item.
            AppConfig.setSpecialKnow(jsonArray.toString());
            adapter.notifyDataSetChanged();
            adapter.fragment.previewText.setText(adapter.fragment.getString(R.string.special_subject_number, new Object[] {
                                Integer.valueOf(AppConfig.getSpecialVideo() != null ? 1 : 0), Integer.valueOf(AppConfig.getSpecialKnow() == null ? 0 : 1), Integer.valueOf(adapter.fragment.questionMap.size())
                            }));
        }
    }
}
