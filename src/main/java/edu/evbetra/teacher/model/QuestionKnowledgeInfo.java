/*
 * Response with a status code and per-question entries, each holding an ID, a numeric type and
 * knowledge tag strings.
 */
package edu.evbetra.teacher.model;

import java.util.List;

/**
 * 题目的知识分类信息 qid 题目id，qtype 题目的类型，ktags为该题目的所有知识点
 */
public class QuestionKnowledgeInfo {

	public int retcode;
	public List<Ktags> ktags;

	public static class Ktags {
		public List<String> ktags;
		public int qid;
		public int qtype;

	}

}
