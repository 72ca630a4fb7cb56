/*
 * Plays the tapped lesson item: it sets the title, shows or hides the explanation image area,
 * highlights the row, restarts the video view on the item's url and, a second later, hides the
 * cover images through HideControllerTask. The activity's titleList, imageList and videoInfos are
 * all read at the same position, so they must stay index-aligned with the adapter's rows.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.library.adapter.VideoListAdapter;
import edu.evbetra.library.model.VideoInfo;

class KnowItemClickListener implements AdapterView.OnItemClickListener {
    final ClassDetailStudyKnowActivity activity;
    KnowItemClickListener(ClassDetailStudyKnowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        try {
            activity.knowNameText.setText(activity.titleList.get(position));
            if (!TextUtils.isEmpty(activity.imageList.get(position))) {
                activity.resolveScrollView.setVisibility(View.VISIBLE);
                activity.showResolve(activity.imageList.get(position));
            } else {
                activity.resolveScrollView.setVisibility(View.GONE);
            }
            // The item's video url is kept in bkgImageUrl and then used below as the video path.
            activity.bkgImageUrl = ((VideoInfo) activity.videoInfos.get(position)).url;
            VideoListAdapter adapter = (VideoListAdapter) parent.getAdapter();
            adapter.selectItem(position);
            activity.videoBkgImage.setVisibility(View.VISIBLE);
            activity.videoBkgVideoImage.setVisibility(View.VISIBLE);
            if (activity.videoView.isPlaying()) {
                activity.videoView.stopPlayback();
            }
            activity.videoView.setVideoPath(activity.bkgImageUrl);
            activity.videoView.requestFocus();
            activity.videoView.start();
            // The Handler is created on the click's thread, the UI thread, so the hide task later
            // runs there and can touch the views.
            new Handler().postDelayed(new HideControllerTask(this), 1000);
        } catch (Exception e) {

        }
    }
}
