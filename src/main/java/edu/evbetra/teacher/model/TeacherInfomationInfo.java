/*
 * Holds a teacher's profile in basicInfo, next to retcode and msg.
 */
package edu.evbetra.teacher.model;

public class TeacherInfomationInfo {

    public BasicInfo basicInfo;
    public int retcode;
    public String msg;

    /**
     * This is an inner class. Most fields are Strings, age and balance included. id and schoolid
     * are longs, ut is an int, and subject is an untyped Object that must be cast before use.
     */
    public class BasicInfo{
        public String address;
        public String age;
        public String avatar_url;
        public String balance;
        public String birth;
        public String coin;
        public String desc;
        public String email;
        public String gender;
        public String home_phone;
        public long id;
        public String invitecode;
        public String parent_phone;
        public String qq_number;
        public String realname;
        public long schoolid;
        public String schoolname;
        public String student_phone;
        public Object subject;
        public String teacher_phone;
        public int ut;
        public String wechat_number;
    }
}
