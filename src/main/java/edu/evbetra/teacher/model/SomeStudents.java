/*
 * A reply holding a status code and a list of student records, read through getters only.
 */
package edu.evbetra.teacher.model;

import java.util.List;

/**
 * The students asked for by id.
 */
public class SomeStudents {

    private int retcode;
    private List<StudentInfo> students;

    public int getRetcode() {
        return retcode;
    }

    public List<StudentInfo> getStudents() {
        return students;
    }
}
