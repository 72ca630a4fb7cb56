package edu.evbetra.teacher.activity;

import com.bigkoo.convenientbanner.b.a_2;

/**
 *创建内置的图片展示类
 */
class BannerHolderFactory implements a_2 {
    final TeacherPaperLibraryActivity activity;
    BannerHolderFactory(TeacherPaperLibraryActivity activity1){
        activity=activity1;
    }

    /**
     * Returns a new ArticleBannerHolder bound to this activity on every call.
     */
    @Override
    public Object a() {
        return activity.new ArticleBannerHolder();
    }

}
