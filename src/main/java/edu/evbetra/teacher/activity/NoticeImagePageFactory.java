/*
 * Supplies page holders to the image banner of ClassNoticeImageActivity. createHolder delegates to
 * createPage, which builds a BannerImageHolder bound to that activity.
 */
package edu.evbetra.teacher.activity;

class NoticeImagePageFactory implements com.bigkoo.convenientbanner.holder.CBViewHolderCreator {

    final ClassNoticeImageActivity activity;

    NoticeImagePageFactory(ClassNoticeImageActivity activity) {
        this.activity = activity;
    }

    public Object createHolder() {
        return createPage();
    }

    public ClassNoticeImageActivity.BannerImageHolder createPage() {
        return this.activity.new BannerImageHolder();
    }
}
