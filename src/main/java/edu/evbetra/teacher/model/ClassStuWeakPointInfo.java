/*
 * Holds a response whose weak-point payload is typed as a plain Object.
 */
package edu.evbetra.teacher.model;

/**
 * 获取学生的薄弱点
 */
public class ClassStuWeakPointInfo {
    public int    retcode;
    public String msg;
    public Object weakpoints;
}
