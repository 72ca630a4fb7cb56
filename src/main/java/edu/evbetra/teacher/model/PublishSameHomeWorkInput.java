/*
 * Builds the add_task request for an exam task with tasktype fixed to "exam". examid and taskid
 * are sent only when nonzero, while recipients, desc and the suggested time are always put.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class PublishSameHomeWorkInput {
    /**
     *  单元测评的ID
     */
    public long examid;
    /**
     * 表示学生ID列表或者班级的ID列表，String类型字符串形式类似： "[294,2156,25]"
     */
    public String recipients;
    /**
     * 作业的描述
     */
    public String desc;
    /**
     * 表示建议花费的时间分钟数，值为正整数
     */
    public int suggestspendtime;
    /**
     * 表示发布之前的task的ID，为0时不传
     */
    public long taskid;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", "add_task");
        p.put("recipients",recipients);
        p.put("desc", desc);
        p.put("tasktype", "exam");
        if (examid != 0) {
            p.put("examid", String.valueOf(examid));
        }
        // An unset suggestspendtime of 0 is still sent as "0".
        p.put("suggestspendtime", String.valueOf(suggestspendtime));
        if (taskid != 0) {
            p.put("taskid", String.valueOf(taskid));
        }
        return p;
    }

}
