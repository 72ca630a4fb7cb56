package edu.evbetra.teacher.activity;

/**
 * Builds a fresh BannerImageHolder each time the banner asks for a page.
 */
class NoticeImagePageFactory implements com.bigkoo.convenientbanner.b.a_2 {

    final ClassNoticeImageActivity activity;

    NoticeImagePageFactory(ClassNoticeImageActivity activity) {
        this.activity = activity;
    }

    public Object a() {
        return createPage();
    }

    public ClassNoticeImageActivity.BannerImageHolder createPage() {
        return this.activity.new BannerImageHolder();
    }
}
