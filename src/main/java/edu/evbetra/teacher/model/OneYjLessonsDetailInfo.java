/*
 * Response model for one lesson's detail. It holds a status code and message, a lesson object and
 * an exam object that share one detail type, and a map of keyed question groups. Each group holds
 * a list of question records with tags and textbook-tag entries.
 */
package edu.evbetra.teacher.model;

import java.util.List;
import java.util.Map;

public class OneYjLessonsDetailInfo {

	public String msg;
	public int retcode;
	public YjLessonDetailInfo lessonobj;
	public YjLessonDetailInfo examobj;
	/**
	 * Keys are strings as delivered, and each value carries its own retcode alongside its question
	 * list.
	 */
	public Map<String, Questions> questions;

	public static class Questions {
		public List<QuestionList> questionlist;
		public int retcode;

	}

	public static class QuestionList {
		public String answer;
		public int blankcount;
		public int choicecount;
		public String content;
		public String explanation;
		public long id;
		public boolean isChecked;// 本地使用的选中状态
		public int level;
		public String listenurl;
		public String name;
		/**
		 * Kept as an untyped Object, so whatever structure arrives is held without a fixed shape.
		 */
		public Object requireprocess;
		/**
		 * One entry per textbook tag, each locating the question by grade, subject, textbook,
		 * version, volume and a unit ID kept as text.
		 */
		public List<Sgttaglist> sgttaglist;
		public Tags tags;
		public String type;
		public String videourl;
		public int subjectid;
		public int retcode;
		public boolean teachervisible;
		public int taskTypeLesson;

	}

	public static class Tags {
		public String customtags;
		public String knowledgetreeidvalue;
	}

	public static class Sgttaglist {
		public long id;
		public int gradeid;
		public int subjectid;
		public int textbookid;
		public int textbookverid;
		public int textbookvolid;
		public String textbookunitid;
	}
}
