/*
 * Response for one subject's wrong questions: a return code, a message and a list of question
 * details that carry the id, content, answer, explanation, level and video url, among other
 * fields.
 */
package edu.evbetra.teacher.model.student;

import java.util.List;

public class StuOneSubErrorQuestionInfo {
    public String msg;
    public int retcode;
    public List<ErrorQuestionDetail> data;

    public static class ErrorQuestionDetail {
        public long id;
        public int showview;
        public String videourl;
        public String content;
        public int i;
        public int level;
        public int t;
        public List<String> a;
        public String answer;
        public String explanation;
    }
}
