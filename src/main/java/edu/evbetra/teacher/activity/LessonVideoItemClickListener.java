/*
 * Switches playback to the video tapped in the video list. It records the url and index in the
 * activity, highlights the row, shows the cover image, stops any current playback and starts the
 * new path. VideoItemHideRunnable hides the cover one second later.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.library.adapter.VideoListAdapter;
import edu.evbetra.library.model.VideoInfo;

class LessonVideoItemClickListener implements AdapterView.OnItemClickListener {
	final TeacherOneYjLessonsDetailActivity activity;

	LessonVideoItemClickListener(TeacherOneYjLessonsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An index outside videoList, or an element that is not a VideoInfo, throws here, and the
		// empty catch ends the handler without running the remaining steps.
		try {
			activity.videoUrl = ((VideoInfo) activity.videoList.get(position)).url;
			activity.selectedVideoIndex = position;
			((VideoListAdapter) parent.getAdapter()).selectItem(position);
			activity.videoBkgImage.setVisibility(View.VISIBLE);
			if (activity.videoView.isPlaying()) {
				activity.videoView.stopPlayback();
			}
			activity.videoView.setVideoPath(activity.videoUrl);
			activity.videoView.requestFocus();
			activity.videoView.start();
			new Handler().postDelayed(new VideoItemHideRunnable(this),1000);
		} catch (Exception e) {

		}
	}
}
