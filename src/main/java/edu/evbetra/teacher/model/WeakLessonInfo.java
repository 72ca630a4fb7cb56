/*
 * Response holder with a return code, a message and one data payload.
 */
package edu.evbetra.teacher.model;

public class WeakLessonInfo {
    public DataItem data;
    public String msg;
    public int retcode;
}
