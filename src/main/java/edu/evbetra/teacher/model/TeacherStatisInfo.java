/*
 * Holds teaching statistics per class, with retcode and msg; rank_info and myclasses are both
 * lists of RankItem. Each RankItem carries counts, rates and a rank, a list of TaskRankItem for
 * task ranks within a grade, and its most frequent knowledge points.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;
import java.util.List;

public class TeacherStatisInfo {
    public int retcode;
    public String msg;

    public List<RankItem> rank_info;
    public List<RankItem> myclasses;

    public class RankItem{
        public long classid;
        public int student_sum;
        public float correct_rate_avg;
        public int avg_completion_time;
        /**
         * WeakItem here names the nested TeacherStatisInfo.WeakItem declared below, not the
         * edu.evbetra.library.model.WeakItem that other classes import.
         */
        public List<WeakItem> max_knowledge_point;
        public float completion_rate;
        public List<TaskRankItem> tasks_rank_in_grade;
        public String classname;
        public float check_rate;
        public int student_submited;


//        "max_knowledge_point": [{
//            "id": 1801095,
//            "name": "倒数",
//            "count": 1
//        }]
        public int rank;
        public int good_student_count;
        public int student_accepted;
        public String invitecode;
        public int student_failed;
    }

    public class TaskRankItem{
        //tasks_rank_in_grade
        public int tasktype;
        public int index;
        public int rank;
        public int sum;
    }

    /**
     * Matches the max_knowledge_point sample above. id is a String, although the sample shows it
     * as a bare number.
     */
    public class WeakItem implements Serializable {
        public String id;
        public String name;
        public int count;
//        {
//            "id": 1801055,
//                "name": "方程的解（二元一次方程组的解",
//                "count": 1
//        }
    }
}
