/*
 * Holds one class's homework statistics: correct and wrong totals, name, id, student count,
 * correct rate, and lists of students who submitted and who did not.
 */
package edu.evbetra.teacher.model;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * 布置作业统计,班级列表对应的班级详情信息
 */
public class ClassDetailBean {

    public int total_correct;
    public int total_wrong;
    public String class_name;
    public long cid;
    public int total_student;

    /**
     * Either student list may be null per its annotation, so check before iterating.
     */
    @Nullable
    public List<HomeworkTaskDetail.StudentInfo> submited_students;

    @Nullable
    public List<HomeworkTaskDetail.StudentInfo> unsubmited_students;

    public double correct_rate;
}
