/*
 * Holds a return code and message, a session id and a full student profile: contact details, birth
 * and age, grade, school and class with their ids, invite code, school type and location names,
 * username and coin count.
 */
package edu.evbetra.teacher.model.student;

public class StudentRegisterInfo {
    public int retcode;
    public String msg;
    public String sessionid;
    public String realname;
    public String phonenumber;
    public String address;
    public String desc;
    public String avatar_url;
    public String email;
    public String birth;
    public String gradename;
    public int gradeid;
    public String schoolname;
    public String classname;
    public int classid;
    public String invitecode;
    public int schooltypeid;
    public String schooltypename;
    public String schoolprovincename;
    public String schoolcityname;
    public String schooldistrictname;
    public int age;
    public String username;
    public int schoolid;
    public long coins;
}
