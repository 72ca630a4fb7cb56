/*
 * Response with a return code, a message and a list of TeacherInfo entries.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class TeacherWeikeTopInfo {


    public int retcode;
    public String msg;
    public List<TeacherInfo> teachers;

}
