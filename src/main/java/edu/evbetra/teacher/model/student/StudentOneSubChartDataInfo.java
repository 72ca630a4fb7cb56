/*
 * One task entry for a subject chart, with id, type, description and summary text, plus a nested
 * holder for a name and right, wrong and total counts.
 */
package edu.evbetra.teacher.model.student;

public class StudentOneSubChartDataInfo {

    public int task_id;
    public int tasktype;
    public String task__description;
    public String summary;
    public static class StuSummary {
        public String name;
        public int wrong;
        public int correct;
        public int total;
    }

}
