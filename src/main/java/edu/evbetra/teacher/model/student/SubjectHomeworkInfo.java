/*
 * Response that wraps a list of homework items with a return code and message.
 */
package edu.evbetra.teacher.model.student;

import java.util.List;

public class SubjectHomeworkInfo {

    public int retcode;
    public String msg;
    public List<HomeworkItem> retlist;

}
