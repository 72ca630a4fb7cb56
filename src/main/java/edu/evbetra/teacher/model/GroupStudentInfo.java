/*
 * Links one student id to one group id.
 */
package edu.evbetra.teacher.model;

public class GroupStudentInfo {
    public long group_id;
    public long student_id;
}
