/*
 * Plain question record with author, publish counts, numsub and level, plus an isChecked flag that
 * marks selection.
 */
package edu.evbetra.teacher.model;

public class QuestionInfo {

	public String answer;
	public int author;
	public long author_id;
	public String content;
	public long id;
	public String listenurl;
	public String name;
	public int numsub;
	public int teacher_published_num;
	public int published_num;
	public int level;
	public String type;

	/**
	 * 标记是否被选中
	 */
	public boolean isChecked;
}
