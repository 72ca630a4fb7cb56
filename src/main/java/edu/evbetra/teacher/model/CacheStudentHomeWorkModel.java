/*
 * Holds one cached homework entry for a student: task and question ids, question type, student
 * name and avatar, the question's position and count, and a correct rate.
 */
package edu.evbetra.teacher.model;

/**
 * 缓存今日作业对应的model 类
 */
public class CacheStudentHomeWorkModel {

    public long taskId;

    public long q_type;

    public long qid;

    public long suid;

    public String studentName;

    public String avatar;

    public int q_position;

    public int q_count;

    public double correct_rate;


    /**
     * Copies every argument into the same-named field unchanged; nothing is checked, so null names
     * or avatars are kept as given.
     */
    public CacheStudentHomeWorkModel(long taskId, long q_type, long qid, long suid, String studentName, String avatar, int q_position, int q_count, double correct_rate){
        this.taskId = taskId;
        this.q_type = q_type;
        this.qid = qid;
        this.suid = suid;
        this.studentName = studentName;
        this.avatar = avatar;
        this.q_position = q_position;
        this.q_count = q_count;
        this.correct_rate = correct_rate;
    }


}
