/*
 * Pairs a student id with a class id, both as long values.
 */
package edu.evbetra.teacher.model;

public class ClassStudentInfo {
    public long student_id;
    public long class_id;
}
