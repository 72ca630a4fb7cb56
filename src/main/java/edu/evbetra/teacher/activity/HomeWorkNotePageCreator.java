/*
 * Supplies page holders to the banner: each createHolder call builds a new BannerImageHolder, an
 * inner class instance bound to the given activity.
 */
package edu.evbetra.teacher.activity;

/**
 * banner page holder creator
 */
class HomeWorkNotePageCreator implements com.bigkoo.convenientbanner.holder.CBViewHolderCreator {

    final TeacherHomeWorkNoteResultActivity activity;

    HomeWorkNotePageCreator(TeacherHomeWorkNoteResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object createHolder() {
        return createPageView();
    }

    public TeacherHomeWorkNoteResultActivity.BannerImageHolder createPageView() {
        return activity.new BannerImageHolder();
    }
}
