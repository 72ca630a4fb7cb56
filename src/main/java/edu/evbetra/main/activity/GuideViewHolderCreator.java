/*
 * Builds each guide page by inflating item_guide with no parent and wrapping it in GuideActivity's
 * inner BannerHolder. Creating that holder needs the activity instance.
 */
package edu.evbetra.main.activity;

import android.view.LayoutInflater;
import android.view.View;

import edu.evbetra.teacher.R;

/**
 * Supplies banner page holders for GuideActivity.
 */
class GuideViewHolderCreator implements com.bigkoo.convenientbanner.holder.CBViewHolderCreator {
    final GuideActivity guideActivity;
    GuideViewHolderCreator(GuideActivity activity) {
        guideActivity = activity;
    }
    public GuideActivity.BannerHolder createHolder() {
        View view = LayoutInflater.from(guideActivity).inflate(R.layout.item_guide,
                null);
        return guideActivity.new BannerHolder(view);
    }
}
