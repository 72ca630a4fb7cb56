/*
 * Homework result for one subject, adding ratios, times and a HomeworkResult to BaseResponse; the
 * weak-point field is an untyped Object.
 */
package edu.evbetra.teacher.model;

import edu.evbetra.teacher.model.common.BaseResponse;

public class SubjectHomeworkResultInfo2 extends BaseResponse {


    public int subjectid;
    public double myratio;
    public String submittime;
    public double allavgratio;
    public int suggestspendtime;
    public String result_from;
    public Object currweakknowledgepoint;
    public HomeworkResult result;

}
