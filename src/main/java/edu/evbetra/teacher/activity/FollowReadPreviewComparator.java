/*
 * Orders follow-read items by ascending createtime. It compares the long values directly instead
 * of subtracting them, so large gaps cannot overflow an int result.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.FollowReadInfo;

import java.util.Comparator;

/**
 * Comparator to sort by followread content create time
 */
class FollowReadPreviewComparator implements Comparator {

    private final FollowReadPreviewActivity activity;

    FollowReadPreviewComparator(FollowReadPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((FollowReadInfo.RetListItem) lhs, (FollowReadInfo.RetListItem) rhs);
    }

    public int compareItems(FollowReadInfo.RetListItem info1, FollowReadInfo.RetListItem info2) {
        // For example, createtime 100 against 200 gives -1, and equal times give 0.
        return info1.createtime > info2.createtime ? 1 : info1.createtime == info2.createtime ? 0 : -1;
    }
}
