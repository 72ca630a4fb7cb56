package edu.evbetra.teacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * The teacher's whole roster: every student, the classes and the teaching groups.
 */
public class AllStudentList implements Serializable {

    private int retcode;
    private List<StudentInfo> allstudents;
    private List<ClassInfo> classes;
    private List<GroupInfo> groups;

    public int getRetcode() {
        return retcode;
    }

    public List<StudentInfo> getAllstudents() {
        return allstudents;
    }

    public List<ClassInfo> getClasses() {
        return classes;
    }

    public List<GroupInfo> getGroups() {
        return groups;
    }
}
