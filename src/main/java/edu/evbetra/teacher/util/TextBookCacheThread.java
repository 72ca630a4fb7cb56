/*
 * Thread that replaces the stored knowledge data with the given textbook info in the teacher
 * database, then records the fetch time in preferences through the owner's context.
 */
package edu.evbetra.teacher.util;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.VersionTextBookDetailInfo;

class TextBookCacheThread extends Thread {

    final TextBookSubscriber owner;
    final VersionTextBookDetailInfo info;

    TextBookCacheThread(TextBookSubscriber owner, VersionTextBookDetailInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        TeacherDatabase.getInstance().replaceKnowledge(info);
        // The time is written only after replaceKnowledge returns, so if that call throws, no new
        // fetch time is stored.
        PreferenceUtils.putLong(owner.context, UiConstants.PrefKeys.fetchKnowledgeTime,
                System.currentTimeMillis());
    }
}
