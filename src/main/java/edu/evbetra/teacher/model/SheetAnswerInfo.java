/*
 * Holds the answer-sheet summary of one task: a question count, a need_check count, and a
 * question_summary map whose values are untyped Objects. CheckItem describes one question on the
 * sheet with its ratio, progress and check counts. QuestionGroup collects CheckItems under one
 * type id and name, following the data layout sketched above.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SheetAnswerInfo {
    //sheet_answersummary

//    {
//        "retcode": 0,
//            "msg": "",
//            "question_summary": { "0":["1"],["1"],["2"],["..."]},
//        "task_id":80645,
//            "question_number":10,//size
//            "need_check",

//data:[0:{type_name:"",type_id:"1",questions:[{id:1,qid:二维码,qtype:"Q_SINGLE_CHOOSE" ,type_name:"选择题",ratio:0,check:2/12,need_check:0},{qid:二维码,qtype:"Q_SUBJECTIVE" ,type_name:"填空题",ratio:0,check:6/12,need_check:0},{qid:二维码,qtype:"Q_SUBJECTIVE" ,type_name:"解答题",ratio:0,check:11/12,need_check:0}]

//        "numcheck":0
//                "is_check":0
//        "process":0
    public int retcode;
    public String msg;
    public Map<String,Object> question_summary;
    public int question_number;
    public int need_check;
    public long task_id;

    /**
     * This class is static nested and Serializable, so it needs no SheetAnswerInfo instance. check
     * is a list of lists of Double, which the sample below shows empty, and questions lets one
     * item hold further CheckItems.
     */
    public static class CheckItem implements Serializable {
        public long qid;
        public String qtype;
        public double ratio;
        public int process;
        public int index;
        public int id;
        public int need_check;
        public int numcheck;
        public int numindex;
        public int is_check;

        public List<List<Double>> check;
        //{
//            "id":"12972959","qid":"1419431","index":1,"qtype":"Q_SINGLE_CHOOSE",
//            "ratio":0,"numcheck":0,"check":[],"process":0,"need_check":0,"is_check":0
//        }
        public List<CheckItem> questions;
    }

    /**
     * Holds one group of questions that share a type. type_id is a String, as in the sample above
     * where the value is quoted.
     */
    public static class QuestionGroup{
        public String type_id;
        public String type_name;
        public List<CheckItem> questions;
    }

}
