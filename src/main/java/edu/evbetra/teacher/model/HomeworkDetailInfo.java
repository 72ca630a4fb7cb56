/*
 * Holds per-class results for one task: gather is a single ClassItem and sort is a list of
 * ClassItem. Beside them sit the task's weak items and retcode with msg.
 */
package edu.evbetra.teacher.model;

import edu.evbetra.library.model.WeakItem;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeworkDetailInfo {

    public ClassItem gather;
    public List<ClassItem> sort;
    public List<WeakItem> order_weak;
    public int retcode;
    public String msg;

    public class ClassItem implements Serializable{
        public int finish_count;
        public int total_count;
        public double avg_ratio;
        public long bad_time;
        /**
         * A LinkedHashMap keeps insertion order, so iterating it yields entries in the order they
         * were added.
         */
        public LinkedHashMap<String,Long> bad_time_user;
        public List<WeakItem> order_weak;
        public long class_id;
        public double avg_time;
        public String class_name;
        public double bad_ratio;


        /**
         * These are four maps from a String key to a Double, one each for the bands named
         * excellent, pass, good and bad.
         */
        public Map<String,Double> excellent_ratio_user;
        public Map<String,Double> pass_ratio_user;
        public Map<String,Double> good_ratio_user;
        public Map<String,Double> bad_ratio_user;
    }


}
