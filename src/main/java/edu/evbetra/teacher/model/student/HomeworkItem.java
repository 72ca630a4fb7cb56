/*
 * Describes one assigned task as the student sees it: who sent it, when it was delivered and due,
 * its finish state and time spent, right and wrong counts for exercises, and whether it has been
 * read.
 */
package edu.evbetra.teacher.model.student;

public class HomeworkItem {
    public long task_id;
    public long id;
    public int tasktype;
    public boolean finished;
    public long task__relatedresourceid;
    public String delivername;
    public String task__description;
    public String finishtime;
    public long spendTime;
    public String task__delivertime;
    public String task__deadlinetime;
    public String summary;
    public int task__suggestspendtime;	///建议用时
    public int task__total_correct;/*<!--习题类的 做对的题目数-->*/
    public int task__total_wrong;	/*<!--习题类的 做错的题目数-->*/
    public long resultresourceid;
    public String resourcename;
    public int task__subjectid;
    public boolean notified;	/*<!--false ：未读  true：已读-->*/

}
