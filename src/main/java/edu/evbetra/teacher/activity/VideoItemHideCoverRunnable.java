/*
 * Posted one second after a list video starts, this hides the background and cover views over the
 * player and checks each one for null separately.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class VideoItemHideCoverRunnable  implements Runnable {
    final VideoItemClickListener itemClickListener;
    VideoItemHideCoverRunnable(VideoItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    @Override
    public void run() {
        if (itemClickListener.activity.videoBackground != null) {
            itemClickListener.activity.videoBackground.setVisibility(View.GONE);
        }
        if (itemClickListener.activity.videoCover != null) {
            itemClickListener.activity.videoCover.setVisibility(View.GONE);
        }
    }
}
