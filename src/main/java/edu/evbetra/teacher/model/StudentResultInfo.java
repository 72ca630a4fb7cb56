/*
 * One student's result row: user identity, ratio kept as text, bad_ratio_user as a double, time,
 * and a need_check flag; the class is Serializable.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;

public class StudentResultInfo implements Serializable {

    /**
     * user_id : 50
     * realname : 7
     * avatar_url : 7
     * id : 56
     * need_check : true
     */

    public long user_id;
    public String realname;
    public String avatar_url;
    public String ratio;
    public long id;
    public boolean need_check;
    public double bad_ratio_user;
    public int time;
}
