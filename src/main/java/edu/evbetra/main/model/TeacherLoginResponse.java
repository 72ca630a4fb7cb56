/*
 * Carries a teacher login reply as plain public fields with no behaviour: return code and message,
 * session id, profile, school, grade ranges, question types and push settings.
 */
package edu.evbetra.main.model;

import edu.evbetra.teacher.model.GroupInfo;

import java.util.List;

public class TeacherLoginResponse {
    public int retcode;
    public String msg;
    public String sessionid;
    public String name;
    public String gender;
    public String birth;
    public String birthday;
    public String degree;
    public String graduatedschool;
    public String address;
    public String email;
    public String phone;
    public String avatar;
    public int age;
    public int isheadteacher;
    public int subjectid;
    public String gradename;
    public List<GroupInfo> grade_range;
    public String subjectname;
    public String additionalsubject;
    /**
     * compare on this object sorts question-type keys within one subject.
     */
    public QestionType question_type;
    public int authentication_state;
    public String currentposition;
    public String currenttitle;
    public long coins;
    public SchoolInfo school;
    public String location;
    public String startworktime;
    public String politicalstatus;
    public NotifySetting notify_setting;

    public static class SchoolInfo {
        public int typeid;
        public String district;
        public String name;
        public String province;
        public String classes;
        public String city;
        public String typename;
        public int schoolid;
    }

    public static class NotifySetting {
        /**
         * With these defaults updatePushSettings enables push. It takes its sound-off branch,
         * since notify_with_sound is not "1".
         */
        public String receive_notify = "1";
        public String notify_shake = "0";
        public String notify_with_sound = "";
        public String notify_sound = "1";
    }
}
