/*
 * Switches the question fragment between an enlarged and a normal video layout. When the video is
 * enlarged, the question and analysis views are hidden and the container is made as tall as the
 * screen is wide. When it shrinks back, they reappear, the stored video height is restored and a
 * scroll to the bottom is posted.
 */
package edu.evbetra.teacher.analysis;

import android.view.View;
import android.view.ViewGroup;

import edu.evbetra.library.log.Logger;
import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.util.EmptyVideoListener;

class LayoutToggleCallback extends EmptyVideoListener {
    final StudentQuestionFragment fragment;

    LayoutToggleCallback(StudentQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScaleChange(boolean show) {
        if(show) {
            fragment.questionWithoutVideo.setVisibility(View.GONE);
            fragment.analysisWithoutVideo.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = fragment.videoContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height equal to the screen width gives a full-width square area, for example 1080 by
            // 1080 on a 1080-pixel-wide screen.
            params.height = AppConfig.screenWidth;
            fragment.videoContainer.setLayoutParams(params);
        } else {
            fragment.questionWithoutVideo.setVisibility(View.VISIBLE);
            fragment.analysisWithoutVideo.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = fragment.videoContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = fragment.videoHeight;
            Logger.logInfo(Integer.valueOf(fragment.videoHeight));
            fragment.videoContainer.setLayoutParams(params);
            // The 200 ms delay lets the layout apply the restored height before scrolling, so the
            // scroll reaches the new bottom.
            CommonUtils.postToMainThreadDelayed(new StudentQuestionScrollToBottomTask(this), 200L);
        }
    }

}
