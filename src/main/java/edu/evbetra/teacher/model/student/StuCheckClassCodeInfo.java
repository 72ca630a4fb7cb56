/*
 * Reply to a class code check: a return code plus the class, school and grade names.
 */
package edu.evbetra.teacher.model.student;

/**
 * 学生点击激活后服务器返回检测
 */
public class StuCheckClassCodeInfo {
    public int retcode;
    public String classname;
    public String schoolname;
    public String gradename;
}
