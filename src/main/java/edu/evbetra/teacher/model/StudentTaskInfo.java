/*
 * A student's task entry with finish and deliver times kept as strings, a description, the task id
 * and grouping marks.
 */
package edu.evbetra.teacher.model;

public class StudentTaskInfo {
    public String finishtime;
    public String delivertime;
    public String description;
    public long taskid;
    public int tasktype =0;// 1 对应json 中的  "tasktype":"1",随堂练习课后的数据，不是一个具体的数据类型，而是一个标志。
    public int tasktrackid;// 给分组使用的标记

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StudentTaskInfo{");
        sb.append("finishtime='").append(finishtime).append('\'');
        sb.append(", delivertime='").append(delivertime).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append(", taskid=").append(taskid);
        sb.append(", tasktype=").append(tasktype);
        sb.append(", tasktrackid=").append(tasktrackid);
        sb.append('}');
        return sb.toString();
    }
}
