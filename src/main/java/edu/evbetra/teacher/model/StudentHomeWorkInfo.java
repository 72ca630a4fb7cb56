/*
 * Holds one student's results on a task: the finish time, the time spent, counts and ratios, plus
 * a ratios list with one element per question.
 */
package edu.evbetra.teacher.model;

import java.util.List;
import java.util.Map;

public class StudentHomeWorkInfo {

//    {
//        "retcode": 0,
//            "msg": "",
//            "spent_time": -3142577,
//            "finish_time": "2015/06/09 13:53:27",
//            "avg_ratio": -1,
//            "correctratio": 2,
//            "total_number": 2,
//            "view_num": 2,
//            "finished": 2,
//            "ratios": [{
//        "question": {
//            "NO": [
//                    "false",
//                    "7404278",
//                    "Q_CLASSIFICATION"
//                    ]
//        }
//    }, {
//        "question": {
//            "NO": [
//                    "false",
//                    "7331901",
//                    "Q_CLASSIFICATION"
//                    ]
//        }
//    }]
//    }

    public String msg;
    public double correctratio;
    public int view_num;
    public int retcode;
    public int finished;
    public String finish_time;
    public double avg_ratio;
    public int total_number;
    /**
     * spent_time is a double, and the sample above shows it negative.
     */
    public double spent_time;

    /**
     * The elements are typed as Object, so each must be cast or converted before use; RatiosItem
     * gives their expected shape.
     */
    public List<Object> ratios;

    /**
     * Matches each ratios element in the sample: question maps a key such as NO to a list of three
     * strings. This is an inner class, so new needs an enclosing StudentHomeWorkInfo.
     */
    public class RatiosItem {
        public Map<String, List<Object>> question;
    }




}
