/*
 * Serializable model of one question's detail as returned by the server. The nested Tags and
 * SgtTag types are also Serializable, so the object, including its tags and tag list entries, can
 * go through Java serialization.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * 题目详情 retcode: msg: id:题目的ID name:题目的名称 content:题目的内容
 * videourl:题目讲解的视频链接地址 listenurl:题目讲解的语音链接地址 choicecount:如果题目类型是choice（单选
 * ，多选，判断），它表示选项的数量 blankcount:如果题目类型是fill（填空），它表示填空区域的数量
 * explanation:题目的文字说明 answer:题目的答案，类型为选择题的时候，它是一个json字符串， 如：["1","1","0","0"]
 * type:题目类型，枚举
 * 值为：single choice,multiple choice，judgement，fill，exercises（习题课），practice(基本作答)
 * 。
 */
public class QuestionDetailInfo implements Serializable {
	public long id;
	public String name;
	public String content;
	public String videourl;
	public String listenurl;
	public int choicecount;
	public int blankcount;
	public String explanation;

	/**
	 * 难度等级,值为1,2,3,4,5,其中1为容易，5为最难
	 */
	public int level;



	public String answer;

	/**
	 * Both timestamps are kept as long values; this class does not fix their unit.
	 */
	public long createtime;
	public long updatetime;

	/**
	 * 题目类型 single choice,multiple choice，judgement，fill，exercises（习题课），practice
	 * (基本作答)
	 */
	public String type;

    /**
     * Defaults to the text "[]" rather than null, and holds the value as JSON array text.
     */
    public String requireprocess="[]";
	/**
	 * customtags：这一道题目的自定义标签，即用户自定义的标签，例如：千里江陵 knowledgetreeidvalue：
	 * 这一道题目的原子化知识点的映射值
	 */
	public Tags tags;

	/**
	 * subjectid is a long here, while SgtTag.subjectid is an int.
	 */
	public long subjectid;
	public boolean teachervisible;

	public int retcode;
	/**
	 * msg描述语句
	 */
	public String msg;

	public int taskTypeLesson;

	/**
	 * Each entry locates the question in a textbook by grade, subject, textbook, version, volume
	 * and a unit ID kept as text.
	 */
	public List<SgtTag> sgttaglist;

	public static class Tags implements Serializable {
		public String customtags;
		public String knowledgetreeidvalue;
	}

	public static class SgtTag implements Serializable {
		public long id;
		public int gradeid;
		public int subjectid;
		/**
		 * textbookid is a long here, while the other textbook IDs are int.
		 */
		public long textbookid;
		public int textbookverid;
		public int textbookvolid;
		public String textbookunitid;

	}

	public static class Sgttaglist {

	}

	/**
	 * Builds a debug string of most fields. listenurl, createtime, updatetime, requireprocess and
	 * taskTypeLesson are left out. tags and the sgttaglist entries print through Object's default
	 * toString, because the nested classes do not override it.
	 */
	@Override
	public String toString() {
		return "QuestionDetailInfo{" +
				"retcode=" + retcode +
				", id=" + id +
				", name='" + name + '\'' +
				", content='" + content + '\'' +
				", videourl='" + videourl + '\'' +
				", choicecount=" + choicecount +
				", blankcount=" + blankcount +
				", tags=" + tags +
				", explanation='" + explanation + '\'' +
				", level=" + level +
				", subjectid=" + subjectid +
				", sgttaglist=" + sgttaglist +
				", teachervisible=" + teachervisible +
				", answer='" + answer + '\'' +
				", msg='" + msg + '\'' +
				", type='" + type + '\'' +
				'}';
	}
}
