/*
 * Holds a summary for a task: the score and the grade-wide average, counts of correct, wrong, done
 * and to-check questions, a rank, and retcode with msg.
 */
package edu.evbetra.teacher.model;

public class RankCollectInfo {

    public float ratio;//得分
    public float avg_ratio;//全年级
    public int finished;
    public int correct_num;//正确题数
    public int wrong_num;//错误题数
    public int question_num;//做题数
    public int check_num;//待批改题数
    public int rank;//年级排名
    public String msg;
    public int retcode;
    public int task_num;//参与作业次数

    public int task_type;

    public String resource_name;

    /**
     * notified is a plain boolean, so it reads false unless set.
     */
    public boolean notified;
}
