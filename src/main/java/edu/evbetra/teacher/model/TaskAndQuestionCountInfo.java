/*
 * Per-subject tallies of tasks, received tasks, and total, correct and wrong questions.
 */
package edu.evbetra.teacher.model;

public class TaskAndQuestionCountInfo {
    public int tasks_num;
    public int questiontotal;
    public int subjectid;
    public int questionwrong;
    public int recv_num;
    public int questioncorrect;
}
