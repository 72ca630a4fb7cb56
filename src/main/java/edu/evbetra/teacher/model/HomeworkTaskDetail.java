/*
 * Holds a homework task detail response on top of BaseResponse. It carries the students split into
 * submit and unsubmit lists, the task counts and ratio, and per-question statistics kept as an
 * untyped map. The nested classes give typed shapes for students, question groups, question
 * statistics, small questions and weak points.
 */
package edu.evbetra.teacher.model;

import com.google.gson.internal.LinkedTreeMap;

import edu.evbetra.teacher.model.common.BaseResponse;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HomeworkTaskDetail extends BaseResponse {
    /**
     * submit :
     * [{"finished":1,"finishtime":"2015-04-05 16:25:53","id":29,"name":"PJZQmurFrMd","rid":0,"tasktype":2,"correctratio":0.66666666666666663,"currweakknowledgepoint":"","summary":""}]
     * unsubmit :
     * [{"finished":1,"finishtime":"2015-04-05 16:25:54","id":29,"name":"ckJSNrnK","rid":0,"tasktype":2,"correctratio":0.66666666666666663,"currweakknowledgepoint":"液压传动","summary":"sdfdsf"}]
     */
    public List<StudentInfo> submit;
    public List<StudentInfo> unsubmit;

    public int suggestspendtime;
    public int total_count;
    public int finished_count;
    public String resourcename;
    public String description;
    public double correctratio;

    /**
     * Kept as a plain map, so nested values stay whatever the parser produced.
     */
    public Map<String, Object> questionstats;

    /**
     * A student entry; as a StudentId it reports suid, not id.
     */
    public static class StudentInfo implements StudentId, Serializable {
        /**
         * finished : 1
         * finishtime : 2015-04-05 16:25:53
         * id : 29
         * name : PJZQmurFrMd
         * rid : 0
         * tasktype : 2
         * correctratio : 0.66666666666666663
         * currweakknowledgepoint :
         * summary :
         */

        public int finished;
        public String finishtime;
        public int id;
        public String name;
        public int rid;
        public int view_num;
        public int tasktype;
        public double correctratio;
        public String currweakknowledgepoint;
        public String summary;

        public String avatar;

        public String starttime;
        public long suid;

        @Override
        public long getSuid() {
            // Returns the suid field, which is separate from id and stays 0 when the response
            // omits it.
            return suid;
        }
    }

    public static class QuestionGroup {
        public String type_id;
        public String typ_name;
        public List<QuestionstatsItem> questions;
    }

    public static class QuestionstatsItem {
        public long id;
        public int level;
        public int index;
        public List<Double> WNL;
        public List<Double> CNL;
        public int W;
        public int C;
        /**
         * LinkedTreeMap keeps its keys in the order they were read.
         */
        public LinkedTreeMap<String, Double> ratios;
        public String requireprocess;
        public List<SmallQuestion> question;
        public int AVT;
        public int numtocheck;
        /**
         * One map for each small question, with untyped values.
         */
        public List<LinkedTreeMap<String, Object>> small_question_status;

    }

    public static class SmallQuestion {
        public int index;
        public int numtocheck;
        public LinkedTreeMap<String, Double> ratios;
    }

    public static class Weakness {
        public String name;
        public int count;

        /**
         * The empty constructor leaves name null and count 0; the other constructor sets both.
         */
        public Weakness() {}

        public Weakness(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }
}
