/*
 * Holds the description of one delivered task: a suggested time, the resource id and name, the
 * task type, the delivery time and the unfinished count, with retcode and msg.
 */
package edu.evbetra.teacher.model;

public class HomeworkDescripInfo {
    public int suggestspendtime;
    public String description;
    public long resourceid;
    public long task_id;
    public int unfinished_count;
    public int task_type;
    public String delivertime;
    public String resourcename;
    public int retcode;
    public String msg;



}
