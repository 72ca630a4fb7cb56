/*
 * Holds one student's results on one question of a task. answer is an untyped Object, and results
 * reuses OneStudentNeedCheckInfo.RealBean.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class QuestionResultInfo {

    public int retcode;
    public String msg;
    public int index;
    public long qid;
    public long suid;
    public long task_id;
    public String qtype;

    public Object answer;


    public List<OneStudentNeedCheckInfo.RealBean> results;


}
