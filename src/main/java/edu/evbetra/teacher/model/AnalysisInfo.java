/*
 * Holds the analysis result for one task: scores, timings, a rank, weak items, and retcode with
 * msg. ScoreInfo sorts StudentInfo entries into four lists, one each for excellent, good, pass and
 * bad ratios.
 */
package edu.evbetra.teacher.model;

import edu.evbetra.library.model.WeakItem;

import java.util.List;

public class AnalysisInfo {

    public int task_num;
    public long best_time;
    public ScoreInfo score_info;
    public long classid;
    public String result_from;
    public int subject_id;
    public String diagnosis;
    public double avg_ratio;
    public int rank;
    public long time;
    public double avg_time;
    public double ratio;
    public List<WeakItem> order_weak;
    public double max_ratio;
    public int retcode;
    public String msg;

    /**
     * This is an inner (non-static) class, so creating one with new needs an enclosing
     * AnalysisInfo instance; the same holds for ScoreInfo.
     */
    public class StudentInfo{

        public String name;
        public String avatar;
        public long user_id;
        public double ratio;
    }



    public class ScoreInfo{

        public List<StudentInfo> good_ratio_user;
        public List<StudentInfo> excellent_ratio_user;
        public List<StudentInfo> bad_ratio_user;
        public List<StudentInfo> pass_ratio_user;
    }

}
