/*
 * Holds one notification record about a task as plain public fields, with no behavior.
 */
package edu.evbetra.teacher.model.parents.notify;

public class ChildNotification {
    public long id;
    public long rid;
    public String type;
    public long taskid;
    public int finished;
    public int tasktype;
    public long cid;//班级id
}
