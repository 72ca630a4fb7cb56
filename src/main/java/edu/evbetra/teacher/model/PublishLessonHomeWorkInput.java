/*
 * Builds the add_task request for a lesson task. tasktype is fixed to "lesson", and the lesson ID,
 * description, recipients and suggested time are sent every time.
 */
package edu.evbetra.teacher.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PublishLessonHomeWorkInput {
    /**
     *  所选课程的ID
     */
    public long lessonid;
    /**
     * 作业的描述
     */
    public String desc;
    /**
     * 表示学生ID列表或者班级的ID列表，String类型字符串形式类似： "[294,2156,25]"
     */
    public String recipients;
    /**
     * 表示建议花费的时间分钟数，值为正整数
     */
    public int suggestspendtime;
    /**
     * 表示题目的ID列表，json字符串，列如：[2398841,2398902]；为空时不传
     */
    public String questionlist;
    /**
     * 任务的ID，为0时不传
     */
    public long taskid;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", "add_task");
        p.put("tasktype", "lesson");
        p.put("lessonid", String.valueOf(lessonid));
        // desc is put even when null.
        p.put("desc", desc);
        p.put("recipients", recipients);
        p.put("suggestspendtime", String.valueOf(suggestspendtime));
        // TextUtils.isEmpty skips both null and "", so an empty question list is never sent.
        if (!TextUtils.isEmpty(questionlist)) {
            p.put("questionlist", questionlist);
        }
        // A taskid of 0 leaves the key out; any other value, including a negative one, is sent as
        // decimal text.
        if (0 != taskid) {
            p.put("taskid", String.valueOf(taskid));
        }
        return p;
    }

}
