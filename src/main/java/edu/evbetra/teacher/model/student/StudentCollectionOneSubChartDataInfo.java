/*
 * Response carrying a return code, a message and a list of per-task chart entries.
 */
package edu.evbetra.teacher.model.student;

import java.util.List;

public class StudentCollectionOneSubChartDataInfo {

    public int retcode;
    public String msg;
    public List<StudentOneSubChartDataInfo> retlist;

}
