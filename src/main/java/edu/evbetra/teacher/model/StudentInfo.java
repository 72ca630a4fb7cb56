/*
 * Student record with private fields behind getters and setters, plus a public hassubjective
 * field. equals and hashCode use the same five fields, user_id, id, isyjmember, realname and
 * avatar_url, so two records with equal values collapse to one entry in hash sets and maps.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;

public class StudentInfo implements Serializable {

    /**
     * user_id : 58
     * realname : 1
     * avatar_url : 1
     * isyjmember : true
     * id : 64
     */

    private long user_id;
    private String realname;
    private String avatar_url;
    private boolean isyjmember;
    private long id;

    /**
     * Left out of equals and hashCode, so records differing only in this field compare equal.
     */
    public int hassubjective;

    public boolean isyjmember() {
        return isyjmember;
    }

    public void setIsyjmember(boolean isyjmember) {
        this.isyjmember = isyjmember;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StudentInfo that = (StudentInfo) o;

        if (user_id != that.user_id) return false;
        if (isyjmember != that.isyjmember) return false;
        if (id != that.id) return false;
        if (realname != null ? !realname.equals(that.realname) : that.realname != null) return false;
        return avatar_url != null ? avatar_url.equals(that.avatar_url) : that.avatar_url == null;
    }

    @Override
    public int hashCode() {
        // Each long is folded by XOR of its high and low halves, so user_id 58 contributes 58; the
        // fields are then mixed with the factor 31 in declaration order.
        int result = (int) (user_id ^ (user_id >>> 32));
        result = 31 * result + (realname != null ? realname.hashCode() : 0);
        result = 31 * result + (avatar_url != null ? avatar_url.hashCode() : 0);
        result = 31 * result + (isyjmember ? 1 : 0);
        result = 31 * result + (int) (id ^ (id >>> 32));
        return result;
    }
}
