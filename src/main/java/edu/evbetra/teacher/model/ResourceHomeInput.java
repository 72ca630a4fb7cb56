/*
 * Builds the resource search request. action is always put, and each other field is added only
 * when set: non-null for the string fields, nonzero for subjectid, count, page and teacher_uid.
 * Numeric values are sent as decimal text.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ResourceHomeInput {
    /**
     * 不可空
     */
    public String action;
    /**
     * 教材版本id
     * 可空
     */
    public String textbookverid;
    /**
     * 学期id
     * 可空
     */
    public String textbookvolid;
    /**
     *章id节id
     *可空
     */
    public String textbookunitid;
    /**
     * 年级id
     * 可空
     */
    public String gradeid;
    /**
     * 学科id
     * 可空
     */
    public int subjectid;

    /**
     *查找类型
     * 可空
     */
    public String search_type;
    /**
     * 搜索关键字
     */
    public String search_key;

    /**
     * 每页内容条数
     */
    public int count;
    /**
     * 排列顺序
     */
    public String order_type;
    /**
     * 排序方向（"-" 为倒序）与排序字段
     */
    public String order;
    /**
     * order_by is sent under its own key, separate from order, so both can be present at once.
     */
    public String order_by;
    /**
     *几页
     */
    public int page;
    /**
     * 老师id
     */
    public int teacher_uid;



    public Map toMap() {
        Map p = new HashMap();
        // action is put even when null, though its field comment marks it as required.
        p.put("action", action);
        // For the string fields only null is skipped, so an empty string is still sent.
        if (textbookverid != null) {
            p.put("textbookverid", textbookverid);
        }
        if (textbookvolid != null) {
            p.put("textbookvolid", textbookvolid);
        }
        if (textbookunitid != null) {
            p.put("textbookunitid", textbookunitid);
        }
        if (gradeid != null) {
            p.put("gradeid", gradeid);
        }
        // subjectid is the only numeric ID here. The other textbook and grade IDs are strings and
        // pass through unchanged.
        if (subjectid != 0) {
            p.put("subjectid", String.valueOf(subjectid));
        }
        if (search_type != null) {
            p.put("search_type", search_type);
        }
        if (search_key != null) {
            p.put("search_key", search_key);
        }
        if (count != 0) {
            p.put("count", String.valueOf(count));
        }
        if (order_type != null) {
            p.put("order_type", order_type);
        }
        if (order != null) {
            p.put("order", order);
        }
        if (order_by != null) {
            p.put("order_by", order_by);
        }
        // A page of 0 leaves the key out; page 3 is sent as "3".
        if (page != 0) {
            p.put("page", String.valueOf(page));
        }
        if (teacher_uid != 0) {
            p.put("teacher_uid", String.valueOf(teacher_uid));
        }
        return p;
    }
}
