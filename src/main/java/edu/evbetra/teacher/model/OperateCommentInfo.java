/*
 * Result of a comment operation: a numeric return code and a message.
 */
package edu.evbetra.teacher.model;

/**
 * 评论的操作结果
 */
public class OperateCommentInfo {

	public String msg;
	public int retcode;


}
