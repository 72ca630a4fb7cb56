/*
 * Holds a ranked list of per-student totals, with retcode and msg.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class DiligentInfo {
    public String msg;
    public List<OneStudentIntegral> result_list;
    public int retcode;
    /**
     * This is a static nested class, so it can be created without a DiligentInfo instance. Each
     * entry carries a rank, a name, an avatar and a total.
     */
    public static class OneStudentIntegral{

        public int rank;
        public String student_name;
        public String student_avatar;
        public int total;
        public int student;
    }
}
