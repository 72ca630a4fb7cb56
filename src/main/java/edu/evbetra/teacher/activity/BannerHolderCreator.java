package edu.evbetra.teacher.activity;

/**
 * Each call returns a new NoticeBannerHolder, an inner class bound to this StudyActivity.
 */
class BannerHolderCreator implements com.bigkoo.convenientbanner.b.a_2 {
    final StudyActivity activity;

    BannerHolderCreator(StudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public StudyActivity.NoticeBannerHolder a() {
        return this.activity.new NoticeBannerHolder();
    }
}
