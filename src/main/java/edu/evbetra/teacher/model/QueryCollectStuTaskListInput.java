/*
 * Builds the request for one student's task list, paged by lastid, with an optional finished or
 * unfinished filter.
 */
package edu.evbetra.teacher.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class QueryCollectStuTaskListInput {
    /**
     * action:gettasksforonestudent
     * suid:表示某个学生的ID
     * unfinishedonly/finishedonly，二选一，（未完成或者已完成）
     */
    public long suid;
    public int lastid;
    public String unfinishedonly;
    public String finishedonly;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", "gettasksforonestudent");
        p.put("suid", String.valueOf(suid));
        // lastid is always sent, so a default of 0 goes as "0".
        p.put("lastid", String.valueOf(lastid));
        // Each filter is added only when it is non-empty. The code does not stop both from being
        // sent, so callers set only one, as the field comment requires.
        if (!TextUtils.isEmpty(unfinishedonly)) {
            p.put("unfinishedonly", unfinishedonly);
        }
        if (!TextUtils.isEmpty(finishedonly)) {
            p.put("finishedonly", finishedonly);
        }
        return p;
    }


}
