/*
 * Supplies the banner with page holders; each createHolder call returns a new BannerItem.
 */
package edu.evbetra.teacher.activity;

class NoteHolderCreator implements com.bigkoo.convenientbanner.holder.CBViewHolderCreator {
    final TeacherClassNoteActivity activity;

    NoteHolderCreator(TeacherClassNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object createHolder() {
        return createPage();
    }

    /**
     * BannerItem is an inner class, so it is created through the held activity instance.
     */
    public TeacherClassNoteActivity.BannerItem createPage() {
        // 返回展示的view 的页面
        return activity.new BannerItem();
    }
}
