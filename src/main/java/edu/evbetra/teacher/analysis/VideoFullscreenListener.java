/*
 * Resizes the video when its player switches scale, but only once the fragment allows fullscreen.
 * Entering fullscreen stretches the container to full width, with a height equal to the screen
 * width, and hides the question and analysis. Leaving fullscreen restores the saved portrait
 * height, shows them again and, after 200 ms, scrolls the page to the bottom.
 */
package edu.evbetra.teacher.analysis;

import android.view.View;
import android.view.ViewGroup;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.util.EmptyVideoListener;

class VideoFullscreenListener extends EmptyVideoListener {
    final FlipQuestionFragment fragment;

    VideoFullscreenListener(FlipQuestionFragment fragmentParam) {
        this.fragment = fragmentParam;
    }

    @Override
    public void onScaleChange(boolean fullscreen) {
        if (fragment.fullscreenAllowed) {
            fragment.fullscreen = fullscreen;
            if (fullscreen) {
                ViewGroup.LayoutParams params = fragment.videoContainer.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The height equals the screen width; for example, a 1080 px wide screen gives a
                // 1080 px tall box.
                params.height = AppConfig.screenWidth;
                fragment.videoContainer.setLayoutParams(params);
                fragment.questionWithoutVideo.setVisibility(View.GONE);
                fragment.analysisWithoutVideo.setVisibility(View.GONE);
            } else {
                ViewGroup.LayoutParams params = fragment.videoContainer.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = fragment.videoHeight;
                fragment.videoContainer.setLayoutParams(params);
                fragment.questionWithoutVideo.setVisibility(View.VISIBLE);
                fragment.analysisWithoutVideo.setVisibility(View.VISIBLE);
                CommonUtils.postToMainThreadDelayed(new ScrollToBottomTask(this), 200L);
            }
        }
    }
}
