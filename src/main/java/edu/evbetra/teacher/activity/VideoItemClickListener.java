/*
 * Switches playback to a tapped video in the list. It stores the url and index on the activity,
 * marks the item in the adapter, shows the cover, restarts the view on the new path, and hides the
 * cover one second later.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.library.adapter.VideoListAdapter;
import edu.evbetra.library.model.VideoInfo;

class VideoItemClickListener implements AdapterView.OnItemClickListener {

    final ResourceWeikeDetailActivity activity;

    VideoItemClickListener(ResourceWeikeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // An out-of-range position or an adapter that is not a VideoListAdapter throws, and the
        // catch ignores it; any steps already done stay in effect.
        try {
            activity.videoUrl = activity.videos.get(position).url;
            activity.selectedVideoIndex = position;
            VideoListAdapter videoAdapter = (VideoListAdapter) adapterView.getAdapter();
            videoAdapter.selectItem(position);
            activity.videoBackground.setVisibility(View.VISIBLE);
            activity.videoCover.setVisibility(View.VISIBLE);
            // A video that is still playing is stopped first, so the new path replaces it.
            if (activity.videoView.isPlaying()) {
                activity.videoView.stopPlayback();
            }
            activity.videoView.setVideoPath(activity.videoUrl);
            activity.videoView.requestFocus();
            activity.videoView.start();
            new Handler().postDelayed(new VideoItemHideCoverRunnable(this), 1000);
        } catch (Exception ex) {

        }
    }
}
