/*
 * Response holder with a return code, a message and rows of strings in retlist.
 */
package edu.evbetra.teacher.model;

import java.util.List;

/**
 * 优加列表
 */
public class YjLessonsListInfo {
	public int retcode;
	public String msg;
	public List<List<String>> retlist;
}
