/*
 * Holds one question's results across a class: the content, type and answers, plus lists of
 * submitted, unsubmitted and unchecked students. Each student list has a count field beside it.
 * ListenItem pairs a URL string with a duration, and OneStudentQuestionInfo reuses it for its own
 * listenurl field.
 */
package edu.evbetra.teacher.model;

import edu.evbetra.library.model.QuestionAnswer;

import java.io.Serializable;
import java.util.List;

public class OneQuestionInfo {

    public int un_submit_num;
    public List<StudentItem> un_submit;
    public long qid;
    public int total_num;//应答

    public List<StudentItem> submit;
    public String content;
    public int retcode;
    public String msg;
    public long classid;
    public int submit_num;
    public double avg_ratio;
    public int un_check_num;
    public int need_check;
    public List<StudentItem> un_check;
    public long task_id;
    public String qtype;
    public List<QuestionAnswer> answer;
    public ListenItem listenurl;
    public int index;


    /**
     * Holds one student's figures for this question. It is an inner class, so new needs an
     * enclosing OneQuestionInfo.
     */
    public class StudentItem{
        public String name;
        public String avatar;
        public long user_id;
        public double ratio;
        public int finished;
        public double correctratio;
        public double spendtime;
        public int view_num;
        public int time;
    }


    public class ListenItem implements Serializable {
        public String listenurl;
        public int duration;
    }
}
