/*
 * Holds one question's detail response: an untyped summary map, the question itself, a message and
 * a return code. The nested classes give typed forms for summary figures, tags, textbook tags and
 * the question.
 */
package edu.evbetra.teacher.model;

import java.util.List;
import java.util.Map;

public class OneQuestionDetailInfo {

    /**
     * Kept as a map; nothing here converts it to Summary, and its values are whatever the parser
     * produced.
     */
    public Map<String,Object> summary;
    public QuestionInfo question;
    public String msg;
    public int retcode;

    /**
     * W : 8
     * C : 37
     * AVT : 100
     */

    public static class Summary {
        public int W;
        public int C;
        public int AVT;
        /**
         * CNL and WNL are lists of strings here, while HomeworkTaskDetail holds lists of the same
         * names as doubles.
         */
        public List<String> CNL;
        public List<String> WNL;
    }

    public static class Tags {
        /**
         * knowledgetreeidvalue : 测试知识点
         * customtags :
         */

        public String knowledgetreeidvalue;
        public String customtags;
    }

    public static class SgttagItem {
        /**
         * gradeid : 15
         * subjectid : 1
         * id : 4
         * textbookid : 9021
         * textbookverid : 4
         * textbookunitid : 139
         * textbookvolid : 5
         */

        public int gradeid;
        public int subjectid;
        public long id;
        public int textbookid;
        public int textbookverid;
        /**
         * textbookunitid is a String, while the other ids are ints or a long.
         */
        public String textbookunitid;
        public int textbookvolid;
    }

    public static class QuestionInfo {
        /**
         * subjectid : 1
         * blankcount : 0
         * retcode : 0
         * answer : -1
         * name : 编辑器提交01
         * id : 4000934
         * explanation : 分析内容
         * level : 3
         * tags : {"knowledgetreeidvalue":"测试知识点","customtags":""}
         * teachervisible : false
         * canview : true
         * choicecount : 0
         */

        public int subjectid;
        public int blankcount;
        public int retcode;
        public String content;
        public String answer;
        public String name;
        public String videourl;
        public long id;
        public String explanation;
        public int level;
        public Tags tags;
        public String listenurl;
        public boolean teachervisible;
        public boolean canview;
        public int choicecount;
        public List<SgttagItem> sgttaglist;

        /**
         * Starts as "[]", an empty JSON array text, and isright starts as false, until a caller
         * fills them.
         */
        public String studentAnswer = "[]";
        public boolean isright;
    }
}
