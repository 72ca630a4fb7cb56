/*
 * Holds per-task chart data: task id and type, description, correct ratio and a summary string;
 * the nested Summary holds name, total, correct and wrong counts.
 */
package edu.evbetra.teacher.model;

public class ChartDataInfo {
    public int task_id;
    public String summary;
    public double correctratio;
    public String task__description;
    public int tasktype;


    public static class Summary {

        public String name;
        public int total;
        public int correct;
        public int wrong;
        public double correctratio;
    }
}
