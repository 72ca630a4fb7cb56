/*
 * Lists the videos of one special topic and keeps the preview summary current. parseArguments
 * takes the topic from the serialized "data" argument. bindViews parses the topic's video JSON
 * into videos and attaches the adapter, and loadData must come after it, since it uses that
 * adapter and previewText. At most one video is chosen at a time, stored as a one-entry JSON array
 * through AppConfig.setSpecialVideo, and the adapter re-marks rows from that stored value. Tapping
 * the preview bar opens SpecialPreviewActivity once anything is chosen, and tapping a row plays
 * that video in TopicVideoActivity.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import edu.evbetra.library.model.VideoInfo;
import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.activity.SpecialPreviewActivity;
import edu.evbetra.teacher.activity.TopicVideoActivity;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.model.SpecialDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * use for list all videos of a special topic
 */
public class SpecialVideoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private LinearLayout previewLayout;
    private VideoListAdapter adapter;
    private List<VideoInfo> videos;
    /**
     * Its id goes to the preview screen, and its videoobjlist supplies the video JSON.
     */
    private SpecialDetailInfo.DataSpecialItem specialItem;
    /**是否选择做预览的题*/
    Map<String, QuestionDetailInfo> questionMap;
    /**
     * Package-visible so VideoCheckClickListener can rewrite the summary after a video is toggled.
     */
    TextView previewText;
    private String title;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_specail_video;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        // The arguments must carry a SpecialDetailInfo under "data", since its data field is read
        // on the next lines.
        SpecialDetailInfo topicDetailInfo = (SpecialDetailInfo) arguments.getSerializable("data");
        this.title = arguments.getString("title");
        videos = new ArrayList<>();
        specialItem = topicDetailInfo.data;

        questionMap = new HashMap<>();
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_specail_content);
        previewLayout = (LinearLayout) rootView.findViewById(R.id.ll_preview);
        previewText = (TextView) rootView.findViewById(R.id.tv_preview);
        //video list
        JSONObject object;
        try {
            // Each entry gives title, url and view_count. For example,
            // {"title":"Intro","url":"u1","view_count":7} becomes a VideoInfo with those values,
            // and missing keys give "" or 0.
            JSONArray videoList = new JSONArray(specialItem.videoobjlist);
            for (int i=0; i<videoList.length(); i++) {
                VideoInfo video = new VideoInfo();
                object = videoList.getJSONObject(i);
                video.title = object.optString("title");
                video.url = object.optString("url");
                video.view_count = object.optInt("view_count");
                videos.add(video);
            }
        } catch (JSONException e) {
            // A malformed entry ends parsing there, keeping the videos read before it.
            e.printStackTrace();
        }

        adapter = new VideoListAdapter(videos);
        listView.setAdapter(adapter);

        previewLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        // Passing the same list again resets each position to unchecked, so getView re-marks only
        // the stored video.
        adapter.setVideos(videos);

        //initialize preview data
        List<QuestionDetailInfo> previewQuestions = TeacherDatabase.getInstance().getPreviewQuestions();
        for (QuestionDetailInfo info : previewQuestions) {
            // Only lesson entries count, the same kind QuestionCheckClickListener inserts, keyed
            // the same way by id combined with type.
            if (1 == info.taskTypeLesson) {
                questionMap.put(info.id+info.type, info);
            }
        }
        // With a video chosen, no knowledge item and three questions, the arguments are 1, 0 and
        // 3.
        previewText.setText(this.getString(R.string.special_subject_number, AppConfig.getSpecialVideo()==null?0:1, AppConfig.getSpecialKnow()==null?0:1, questionMap.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_preview://预览页面
                // Opens the preview only when at least one of the three counts is above zero.
                if ((AppConfig.getSpecialVideo()==null?0:1)>0||(AppConfig.getSpecialKnow()==null?0:1)>0||questionMap.size()>0) {
                    Intent intent = new Intent(this.getActivity(), SpecialPreviewActivity.class);
                    intent.putExtra("topicid", specialItem.id);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), TopicVideoActivity.class);
        // The whole VideoInfo travels as an intent extra for the player screen.
        intent.putExtra("video", videos.get(position));
        startActivity(intent);
    }

    public class VideoListAdapter extends BaseAdapter {
        /** the enclosing fragment, reachable from the item click listeners */
        final SpecialVideoFragment fragment = SpecialVideoFragment.this;
        private List<VideoInfo> videos;
        /**
         * Maps list position to checked state. The constructor and setVideos seed false for each
         * index, since VideoCheckClickListener unboxes the value directly.
         */
        HashMap<Integer,Boolean> checkedStates;

        public VideoListAdapter(List<VideoInfo> videos) {
            this.checkedStates = new HashMap<Integer, Boolean>();
            this.videos = videos;
            for (int i=0; i<videos.size(); i++) {
                checkedStates.put(i, false);
            }
        }

        public void setVideos(List<VideoInfo> videos) {
            this.videos = videos;
            for (int i=0; i<videos.size(); i++) {
                checkedStates.put(i, false);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.videos==null?0:this.videos.size();
        }

        @Override
        public Object getItem(int position) {
            return this.videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoViewHolder videoViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SpecialVideoFragment.this.getContext()).inflate(R.layout.item_specail_video, null);
                videoViewHolder = new VideoViewHolder(convertView);
                convertView.setTag(videoViewHolder);
            } else {
                videoViewHolder = (VideoViewHolder) convertView.getTag();
            }
            VideoInfo videoInfo = this.videos.get(position);
            if (null != videoInfo) {
                // Re-read on every bind, so a row reflects the stored choice after
                // notifyDataSetChanged.
                String videos = AppConfig.getSpecialVideo();
                if (!TextUtils.isEmpty(videos)) {
                    try {
                        JSONArray videoArr = new JSONArray(videos);
                        for (int i=0; i<videoArr.length(); i++) {
                            JSONObject videoObj = videoArr.getJSONObject(i);
                            String url = videoObj.optString("url");
                            // Only sets positions to true; clearing happens in setVideos and
                            // VideoCheckClickListener.
                            if (url.equals(videoInfo.url)) {
                                this.checkedStates.put(position, true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A new listener on each bind, so a recycled check box always acts on the row's
                // current position and video.
                videoViewHolder.checkBox.setOnClickListener(new VideoCheckClickListener(this, position, videoInfo));
                // The null check covers positions that were never seeded.
                if (null != this.checkedStates.get(position) && this.checkedStates.get(position)) {
                    videoViewHolder.checkBox.setChecked(true);
                } else {
                    videoViewHolder.checkBox.setChecked(false);
                }

                videoViewHolder.titleView.setText(videoInfo.title);
                String countStr = videoInfo.view_count+"";
                if (!TextUtils.isEmpty(countStr)) {
                    // The view count is formatted into the use-count text resource.
                    videoViewHolder.countView.setText(SpecialVideoFragment.this.getString(R.string.resource_home_use_count, videoInfo.view_count));
                }
            }
            return convertView;
        }

        public class VideoViewHolder {
            public TextView titleView;
            public TextView countView;
            public CheckBox checkBox;
            public TextView addView;

            public VideoViewHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.tv_subject_name);
                countView = (TextView) view.findViewById(R.id.tv_watch_count);
                checkBox = (CheckBox) view.findViewById(R.id.iamgeview_add_task_icon);
                addView = (TextView) view.findViewById(R.id.tv_add_video);
            }
        }
    }
}
