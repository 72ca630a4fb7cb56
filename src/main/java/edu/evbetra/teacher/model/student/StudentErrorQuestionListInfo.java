/*
 * Response that lists, per subject, the total error count, the subject name and avatar, and the
 * failed questions as one string.
 */
package edu.evbetra.teacher.model.student;

import java.util.List;

public class StudentErrorQuestionListInfo {
    public int retcode;
    public List<StudentErrorQuestion> data;

    public static class StudentErrorQuestion {
        public int total_error_num;
        public int subjectid;
        public String subjectname;
        public String avatar;
        public String failedquestions;
    }
}
