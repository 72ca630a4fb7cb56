package edu.evbetra.teacher.model;

import java.util.Map;

public class StudentAnswerInfo {

    /**
     * retcode : 1
     * msg : failed
     * result : {"1": {"engine_result_correct": 1, "engine_result_assessment": 100, "answer_content_list": ["a"], "question_id": 1, "question_type": "select"}}
     * subjectid : 2
     * myratio : 0.75
     * submittime : 05-19 20:46
     * allavgratio : 0.40
     * suggestspendtime : 10
     * currweakknowledgepoint : {"sgtknowledgepoint1":{"count":1,"name":"pointname"},"sgtknowledgepoint2":{"count":2,"name":"pointname"}}
     */

    public int retcode;
    public String msg;
    /**
     * Keyed by question id as a string, for example "1". The values are left untyped.
     */
    public Map<String, Object> result;
    public int subjectid;
    /**
     * myratio and allavgratio are fractions, for example 0.75 and 0.40 in the sample.
     */
    public float myratio;
    public String submittime;
    public float allavgratio;
    public int suggestspendtime;
    /**
     * Keyed by knowledge point, and each value holds its count and name.
     */
    public Map<String, WeakPoint> currweakknowledgepoint;

    public static class WeakPoint{
        public int count;
        public String name;
    }
}
