/*
 * Handles taps on the paper library banner. The tapped position indexes the activity's bannerItems
 * list, and a qualifying item is passed whole to ArticleDetailActivity in an Intent.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import edu.evbetra.teacher.model.MessageListInfo;

class PaperLibraryBannerItemClickListener implements OnItemClickListener {
    final TeacherPaperLibraryActivity activity;
    PaperLibraryBannerItemClickListener(TeacherPaperLibraryActivity activity1){
        activity=activity1;
    }

    @Override
    public void onItemClick(int i) {
        // Out-of-range positions are ignored, and only is_top items open ArticleDetailActivity,
        // with the whole item as the "content" extra.
        if (i >= 0 && i < activity.bannerItems.size()) {
            MessageListInfo.DataMessageItem item = activity.bannerItems.get(i);
            if (item.is_top) {
                Intent intent = new Intent(activity, ArticleDetailActivity.class);
                // putExtra only compiles for a Serializable or Parcelable item, so its class must
                // stay one of those for this extra to work.
                intent.putExtra("content", item);
                activity.startActivity(intent);
            }
        }
    }
}
