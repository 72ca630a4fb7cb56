/*
 * Wraps the list of students returned for a class.
 */
package edu.evbetra.teacher.model.student;

import edu.evbetra.teacher.model.StudentInfo;

import java.util.List;

public class ClassGetStudentListInfo {
    public List<StudentInfo> students;
}
