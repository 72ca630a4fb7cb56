/*
 * Holds one page of task search hits with total_page and current_page, plus retcode and msg.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class SearchHomeworkInfo {
    public int total_page;
    public int current_page;
    public int retcode;
    public String msg;

    public List<SearchData> data;

    /**
     * This inner class describes one hit: the delivery and task ids, the related resource id and
     * name, the task type, the count to check, and the finished and is_revoke flags.
     */
    public class SearchData{
        public long deliver_id;
        public boolean finished;
        public String delivertime;
        public String description;
        public long relatedresourceid;
        public int numtocheck;
        public long task_id;
        public int deliver_ut;

        public int tasktype;
        public String relatedresourcename;

        public boolean is_revoke;
    }
}
