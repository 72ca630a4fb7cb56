/*
 * Response model with a status code, a message and untyped student data. The nested item describes
 * one student's weak-point count, correct ratio and membership value.
 */
package edu.evbetra.teacher.model;

public class PercentWeakInfo {
    public int retcode;
    public String msg;
    public Object student_info;

    public static class PercentWeakItem {
        public String realname;
        public String avatar_url;
        public long user_id;
        public long id;
        public double weakknowledgepoint_count;
        public double correctratio;
        public long ismember;

    }
}
