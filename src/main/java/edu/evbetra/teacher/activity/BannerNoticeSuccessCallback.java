/*
 * Refills StudyActivity's notices only when the server returns at least one notice: a local item
 * of type 2 is put first, followed by the returned list. A null or empty retlist keeps the old
 * notices, but the banner is still told to redraw.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.student.NoticeInfo;
import edu.evbetra.teacher.util.RequestSubscriber.SuccessListener;

class BannerNoticeSuccessCallback implements SuccessListener<NoticeInfo> {
    final StudyActivity activity;

    BannerNoticeSuccessCallback(StudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(NoticeInfo retObject) {
        if (retObject.retlist != null && retObject.retlist.size() > 0) {
            this.activity.notices.clear();
            NoticeInfo.NoticeItem item = new NoticeInfo.NoticeItem();
            item.img = "res://" + this.activity.getPackageName() + "/2130837822";
            item.type = 2;
            this.activity.notices.add(item);
            this.activity.notices.addAll(retObject.retlist);
        }
        this.activity.banner.notifyDataSetChanged();
        // Auto-turning every 3000 ms starts only when the banner holds at least two items, such as
        // the local item plus one notice.
        if (this.activity.notices.size() > 1) {
            this.activity.banner.startTurning(3000L);
        }
    }
}
