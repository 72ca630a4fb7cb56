/*
 * Toggles one video as the topic's chosen video, allowing a single choice at a time. Unchecking
 * clears the adapter state and stores null through AppConfig. Checking clears every position,
 * marks this one and stores a one-entry JSON array describing the video. Both paths then redraw
 * the list and rewrite the fragment's summary label.
 */
package edu.evbetra.teacher.analysis;

import android.view.View;

import edu.evbetra.library.model.VideoInfo;
import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VideoCheckClickListener implements View.OnClickListener {
    final SpecialVideoFragment.VideoListAdapter adapter;
    final int position;
    final VideoInfo videoInfo;

    VideoCheckClickListener(SpecialVideoFragment.VideoListAdapter videoListAdapter, int position, VideoInfo videoInfo) {
        this.adapter = videoListAdapter;
        this.position = position;
        this.videoInfo = videoInfo;
    }

    @Override
    public void onClick(View v) {
        // Unboxed without a null check, so this position must have been seeded by the adapter.
        if (adapter.checkedStates.get(position)) {
            adapter.checkedStates.put(position, false);
            AppConfig.setSpecialVideo(null);
            adapter.notifyDataSetChanged();
            adapter.fragment.previewText.setText(adapter.fragment.getString(R.string.special_subject_number, AppConfig.getSpecialVideo()==null?0:1, AppConfig.getSpecialKnow()==null?0:1, adapter.fragment.questionMap.size()));
        } else {
            // Clearing every position first keeps the choice single. For example, choosing row 2
            // while row 0 is checked leaves {0:false, 1:false, 2:true}.
            for (int i=0; i<adapter.getCount(); i++) {
                adapter.checkedStates.put(i, false);
            }
            adapter.checkedStates.put(position, true);

            JSONObject object = new JSONObject();
            JSONArray selectArray = new JSONArray();
            try {
                object.put("title", videoInfo.title);
                object.put("url", videoInfo.url);
                object.put("view_count", videoInfo.view_count);
                selectArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Stored before notifyDataSetChanged, because getView marks rows from this value; the
            // previous video's url is gone, so its row stays unchecked.
            AppConfig.setSpecialVideo(selectArray.toString());
            adapter.notifyDataSetChanged();
            adapter.fragment.previewText.setText(adapter.fragment.getString(R.string.special_subject_number, AppConfig.getSpecialVideo()==null?0:1, AppConfig.getSpecialKnow()==null?0:1, adapter.fragment.questionMap.size()));
        }
    }
}
