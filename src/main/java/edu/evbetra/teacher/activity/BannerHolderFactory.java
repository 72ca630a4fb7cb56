/*
 * Gives the banner widget a new ArticleBannerHolder each time createHolder is called.
 */
package edu.evbetra.teacher.activity;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

/**
 *创建内置的图片展示类
 */
class BannerHolderFactory implements CBViewHolderCreator {
    final TeacherPaperLibraryActivity activity;
    BannerHolderFactory(TeacherPaperLibraryActivity activity1){
        activity=activity1;
    }

    @Override
    public Object createHolder() {
        // The qualified new binds every holder to this activity instance.
        return activity.new ArticleBannerHolder();
    }

}
