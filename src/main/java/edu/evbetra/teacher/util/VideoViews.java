/*
 * Plain holder that CommonUtils.setupVideo returns, grouping the video views it finds in one row.
 */
package edu.evbetra.teacher.util;

import android.view.View;
import android.widget.ImageView;

import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class VideoViews {
    public UniversalMediaController controller;
    public ImageView cover;
    public View videoPart;
    public UniversalVideoView videoView;
    public View videoBackground;
}
