/*
 * Builds the submission map for a task from the caller's action, the task id, an optional lesson
 * or exam id, the results and a summary.
 */
package edu.evbetra.teacher.model.student;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class StudentAnswerInput {
    public String action;
    public long taskid;
    public long lessonid;//任务对应的课节id
    public long examid;//任务对应的试卷id
    public String examresult;
    public String lessonresult;
    public String summary;

    public Map toMap() {
        HashMap map = new HashMap();
        map.put("action", action);
        // Zero ids count as absent, so a lesson-only task sends no examid key.
        if (0 != examid) {
            map.put("examid", String.valueOf(examid));
        }
        if (0 != lessonid) {
            map.put("lessonid", String.valueOf(lessonid));
        }

        map.put("taskid", String.valueOf(taskid));

        // TextUtils.isEmpty treats null and "" alike, so neither is sent.
        if (!TextUtils.isEmpty(examresult)) {
            map.put("examresult", examresult);
        }
        if (!TextUtils.isEmpty(lessonresult)) {
            map.put("lessonresult", lessonresult);
        }
        map.put("submit", "true");
        map.put("summary", summary);

        return map;
    }
}
