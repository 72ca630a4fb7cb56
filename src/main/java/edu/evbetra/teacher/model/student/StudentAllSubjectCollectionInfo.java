/*
 * Response that wraps per-subject collection summaries with a return code and message.
 */
package edu.evbetra.teacher.model.student;

import java.util.List;

public class StudentAllSubjectCollectionInfo {
    public String msg;
    public int retcode;
    public List<StudentSubjectCollectionInfo> data;
}
