/*
 * Holds a response with a return code, a message field named mgs, and a list of student ids.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class CanAddStudentInfo {

    public int retcode;
    public String mgs;
    public Data data;

    public static class Data {
        public List<Long> studentuids;
    }
}
