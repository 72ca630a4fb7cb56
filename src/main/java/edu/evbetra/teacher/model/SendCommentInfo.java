/*
 * Reply to posting a comment: return code, message, and the saved comment's id and content.
 */
package edu.evbetra.teacher.model;

public class SendCommentInfo {
    public int retcode;
    public String msg;
    public int id;
    public String content;
}
