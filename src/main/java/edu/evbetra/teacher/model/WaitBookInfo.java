/*
 * Response entity holding a return code, a message, a paging block and a list of data items, one
 * per pending entry.
 */
package edu.evbetra.teacher.model;

import java.util.List;

/**
 * 待催优加接口返回实体
 */
public class WaitBookInfo {
    public int retcode;
    public String msg;
    public PagingItem paging;
    public List<DataItem> data;

    /**
     * This class and DataItem are non-static inner classes, so creating one needs an enclosing
     * WaitBookInfo instance.
     */
    public class PagingItem {
        public int currentPage;
        public int perPage;
        public long totalCount;
    }

    public class DataItem {
        public String sgttagl;
        public String sgtname;
        public String create_time;
        public long teacher__id;
        public String teacher__realname;
        public long teacher__user_id;
        public String teacher__phonenumber;
        public long id;
        /**
         * qid and qtype are typed Object, so callers must check the runtime type before using
         * them.
         */
        public Object qid;
        public Object qtype;
        public int question_progress;
        public String img_url;
    }
}
