/*
 * Response for a task result: data holds the result, the subject id, the lesson and per-question
 * summaries, which are split into blank-fill and choice maps keyed by string.
 */
package edu.evbetra.teacher.model.student;

import edu.evbetra.teacher.model.parents.common.HomeworkResult;
import edu.evbetra.teacher.model.parents.common.Lession;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SubjectHomeworkResultInfo {
    public Data data;
    public String msg;
    public int retcode;

    public static class SummaryPerquestion implements Serializable {
        public Map<String, Summary> blankfill;
        public Map<String, Summary> choice;

    }
    public static class Summary implements Serializable {
        public int C;
        public int W;
        public int AVT;
        public List<String> CNL;
        public List<String> WNL;
    }

    public static class Data {
        public HomeworkResult.Result result;
        public int subjectid;
        public Lession lessonobj;
        public SummaryPerquestion summary_perquestion;
        /**
         * choices and blankfills are typed as Object, so their shape depends on whatever parser
         * fills them.
         */
        public Object choices;
        public Object blankfills;
    }
}
