/*
 * On each createHolder call, gives the banner a fresh NoticeBannerHolder, built as an inner
 * instance of the StudyActivity held here.
 */
package edu.evbetra.teacher.activity;

class BannerHolderCreator implements com.bigkoo.convenientbanner.holder.CBViewHolderCreator {
    final StudyActivity activity;

    BannerHolderCreator(StudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public StudyActivity.NoticeBannerHolder createHolder() {
        return this.activity.new NoticeBannerHolder();
    }
}
