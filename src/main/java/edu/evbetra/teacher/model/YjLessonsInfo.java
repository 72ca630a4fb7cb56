/*
 * One lesson list entry; sharedstatus defaults to -1, so a value that is never assigned stays -1
 * and not 0.
 */
package edu.evbetra.teacher.model;

/**
 * 优加列表
 */
public class YjLessonsInfo {
	public long id;
	public long author_id;
	public String name;
	public String description;
	public String create_time;
	public long ispublished;
	public int sharedstatus = -1;
}
