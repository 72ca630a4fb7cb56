/*
 * Holds a publish response with a return code, message and reason text.
 */
package edu.evbetra.teacher.model;

public class ClassPublishNoticeInfo {
    public int retcode;
    public String msg;
    public String reason;
}
