/*
 * Serializable class record with invite code, grade id and name, class id and name, a list of
 * member ids and a class size.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * 获取班级对应的详情类
 */
public class ClassInfo implements Serializable {

    private String           invitecode;             //邀请码
    private long             gradeid;                //学年id
    private long             id;                     //班级id
    private String           name;                   //班级名称
    /**
     * Member id list, commented as teacher ids; the accessors pass the list reference through
     * without copying it.
     */
    private List<Long>       memberlist;             //老师id集合
    /**
     * classSize is public and has no getter or setter, unlike the private fields above.
     */
    public int   classSize;
    /**
     * gradename is public and is also reachable through the getter and setter below.
     */
    public String            gradename;              //学年名称

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public long getGradeid() {
        return gradeid;
    }

    public void setGradeid(long gradeid) {
        this.gradeid = gradeid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list alter this
     * object's member list.
     */
    public List<Long> getMemberlist() {
        return memberlist;
    }

    public void setMemberlist(List<Long> memberlist) {
        this.memberlist = memberlist;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }
}
