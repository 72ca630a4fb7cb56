/*
 * Holds one page of delivered tasks, with retcode, msg and a hasmore flag for paging.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class HomeworkListInfo {
    public boolean hasmore;

    public int retcode;
    public String msg;

    public List<RetListItem> retlist;

    /**
     * This inner class holds one entry per task: the total, finished and to-check counts beside
     * the resource name, task type and a float ratio.
     */
    public class RetListItem {
        public String delivertime;
        public String result_from;
        public long id;
        public int total;
        public float ratio;
        public int finished;
        public String resourcename;
        public int numtocheck;
        public int tasktype;
    }
}
