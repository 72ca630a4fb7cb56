/*
 * Builds the add_task request that publishes homework. Required fields are always put, and
 * optional ones only when they differ from their unset value: null for the strings, 0 for examid,
 * and -1 for topicid, task_read and task_preparation. Numbers are converted to decimal text, so
 * the map's values are strings or null.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class PublishHomeworkInput {
    /**
     * 表示学生ID列表或者班级的ID列表，String类型字符串形式类似： "[294,2156,25]"
     */
    public String recipients;
    /**
     * 作业的名字
     */
    public String name;
    /**
     * 作业的描述
     */
    public String desc;
    /**
     * 表示建议花费的时间分钟数，值为正整数
     */
    public int suggestspendtime;
    /**
     * 表示任务（习题或题库）的ID，为0时不传
     */
    public long examid;
    /**
     * 表示任务题目的ID的列表，json字符串，列如：[2398841,2398902]
     */
    public String questionlist;

    /**
     * 为-1时不传
     */
    public long topicid = -1;
    /**
     * 为-1时不传
     */
    public int task_read = -1;

    /**
     * 为-1时不传
     */
    public int task_preparation = -1;

    /**
     * 分组描述，形如 "[[1,2,3],[4,5],[6]]"，为空时不传
     */
    public String booktextids;
    /**
     * 知识点描述，json字符串，为空时不传
     */
    public String knowledgedesc;

    /**
     * 教学视频列表，json字符串，为空时不传
     */
    public String videoobjlist;
    public Map toMap() {
        Map p = new HashMap();
        p.put("action", "add_task"); // 接口类型，固定 add_task
        // For the optional string fields only null is skipped, so an empty string is still put.
        if (questionlist != null) {
            p.put("questionlist", questionlist); // 题目id数组，格式例:“[1380230,1360467,1385024]”
        }
        // recipients and name are put even when null, so the map can hold null values for them.
        p.put("recipients",recipients);
        p.put("name", name);
        if (desc != null) {
            p.put("desc", desc);
        }
        // suggestspendtime is always sent, so an unset value of 0 goes as "0".
        p.put("suggestspendtime", String.valueOf(suggestspendtime));
        if (examid != 0) {
            p.put("examid", String.valueOf(examid));
        }
        // The -1 defaults in the field declarations keep these keys out of the map when the caller
        // leaves them unset; a value of 0 is still sent.
        if (-1 != topicid) {
            p.put("topicid", String.valueOf(topicid));
        }
        if (knowledgedesc != null) {
            p.put("knowledgedesc", knowledgedesc);
        }
        if (videoobjlist != null) {
            p.put("videoobjlist", videoobjlist);
        }
        if (-1 != task_read) {
            p.put("task_read", String.valueOf(task_read));
        }
        // task_detail is declared after this method, but it is an ordinary field and is read the
        // same way.
        if (task_detail != null) {
            p.put("task_detail", task_detail);
        }
        if (booktextids != null ) {
            p.put("booktextids", booktextids);
        }
        if (-1 != task_preparation) {
            p.put("task_preparation", String.valueOf(task_preparation));
        }
        return p;
    }
    /**
     *  作业的特殊描述，json字符串，为空时不传
     */
    public String task_detail;

}
