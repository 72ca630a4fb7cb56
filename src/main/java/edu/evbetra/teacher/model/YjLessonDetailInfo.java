/*
 * Detail response for one lesson: text fields, type codes, creator and school names, a list of tag
 * entries and one tag block.
 */
package edu.evbetra.teacher.model;

import java.util.List;

/**
 * 优加详情
 */
public class YjLessonDetailInfo {
	public String name;
	public String quizcontent;
	public int lessontype;
	public int quiztype;
	/**
	 * videoobjlist and questionlist are kept as single strings and not as lists.
	 */
	public String videoobjlist;
	public int showview;
	public String questionlist;
	public int retcode;
	public String create_time;
    public String school_name;
	public String knowledgedesc;
	public int subjectid;
	public String teacher_name;
	public List<Sgttaglist> sgttaglist;
	public Tags tags;

	/**
	 * Static nested, so it can be created without an enclosing detail object; textbookunitid is a
	 * string while the other ids are numbers.
	 */
	public static class Sgttaglist{
		public long id;
		public int subjectid;
		public int textbookid;
		public int textbookverid;
		public int textbookvolid;
		public String textbookunitid;
		public int gradeid;
	}

	public static class Tags {
		public String customtags;
		public String knowledgetreeidvalue;
	}
}
