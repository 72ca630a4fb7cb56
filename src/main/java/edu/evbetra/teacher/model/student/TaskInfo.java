/*
 * Plain holder for one task's id, title, type, track id, lesson id and finished flag.
 */
package edu.evbetra.teacher.model.student;

public class TaskInfo {
    public long taskid;
    public String title;
    public int tasktype;
    public long tasktrackid;
    public long lessonid;//任务对应的课节id
    public boolean finished;
}
